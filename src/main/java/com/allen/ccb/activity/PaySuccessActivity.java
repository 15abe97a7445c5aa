/*
 * Shows the order number after a successful payment and offers a back button and a confirm button.
 * initView takes an IntergationOrderBean and an OrderPayBean out of Session, removing each key
 * after reading it, then prints the number from the IntergationOrderBean when one exists and
 * otherwise from the OrderPayBean.
 */
package com.allen.ccb.activity;

import android.widget.TextView;

import com.allen.ccb.MainActivity;
import com.allen.ccb.MyApplication;
import com.allen.ccb.R;
import com.allen.ccb.bean.IntergationOrderBean;
import com.allen.ccb.bean.OrderPayBean;
import com.allen.ccb.utils.Session;

import org.greenrobot.eventbus.EventBus;

import www.ccb.com.common.base.BaseActivity;
import www.ccb.com.common.bean.EventMessage;

public class PaySuccessActivity extends BaseActivity {

    @Override
    public int getContentViewResource() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initList() {

    }

    IntergationOrderBean intergationOrderBean;
    OrderPayBean orderPayBean;

    @Override
    protected void initView() {
        if (Session.getSession().get("intergationOrderBean") != null) {
            intergationOrderBean = (IntergationOrderBean) Session.getSession().get("intergationOrderBean");
            Session.getSession().remove("intergationOrderBean");
        }
        if (Session.getSession().get("orderPayBean") != null) {
            orderPayBean = (OrderPayBean) Session.getSession().get("orderPayBean");
            Session.getSession().remove("orderPayBean");
        }

        findViewById(R.id.searchBack).setOnClickListener(v -> finish());
        // Confirm posts a DEFAULT EventMessage on the default EventBus and then calls
        // finishAllOther with MainActivity.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            EventBus.getDefault().post(new EventMessage<>().setMsgId(EventMessage.MsgId.DEFAULT));
            MyApplication.getInstance().finishAllOther(MainActivity.class);
        });
        // When no IntergationOrderBean was stored, orderPayBean must have been put in Session,
        // since its order is read without a null check.
        if (intergationOrderBean != null) {
            ((TextView) findViewById(R.id.tv_orderSn)).setText("订单编号:" + intergationOrderBean.order.orderSn);
        } else {
            ((TextView) findViewById(R.id.tv_orderSn)).setText("订单编号:" + orderPayBean.order.orderSn);
        }
    }
}
