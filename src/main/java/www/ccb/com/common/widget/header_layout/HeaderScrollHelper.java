package www.ccb.com.common.widget.header_layout;

public class HeaderScrollHelper {

    /**
     * A fragment whose content scrolls under a header.
     */
    public interface ScrollableContainer {
    }
}
