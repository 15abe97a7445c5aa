package www.ccb.com.common.base;

import www.ccb.com.common.widget.header_layout.HeaderScrollHelper;

/**
 * @Description 描述：公用基础HeadLayoutFragment
 */

public abstract class BaseHeadLayoutFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

}
