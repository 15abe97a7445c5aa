/*
 * Carries a message id and a typed payload, filled through setters that return this same instance,
 * so one expression can build and fill a message.
 */
package www.ccb.com.common.bean;

public class EventMessage<T> {

    public enum MsgId {
        UPLOAD, PAUSE, RESUME, CANCEL, SUBMIT, STOP, DEFAULT, CATEGORY, REFRESH, FREIGHT_REFRESH, INFO, SHOP, CLASSIFY
, ADDRESS, ADDRESS_REFRESH, LEVEL, ORDER_LIST, REFUND_LIST, EXPRESS, GOOD_INFO, CART_REFRESH, CART_TAG, ORDER_TAG, CART_PROMOTION, ORDER_CREATE_SPC, ORDER_CREATE_SKU, MEMBER_TYPE, HOME_REFRESH, HOME_RECOMMEND, HOME_BANNER, UPGRADE, ORDER_DETAIL, REFUND_DETAIL, ORDER_SKU, INVOICE
    }

    /**
     * Stays null until setMsgId is called; the payload likewise stays null until setData.
     */
    private MsgId msgId;
    private T data;

    public MsgId getMsgId() {
        return msgId;
    }

    /**
     * Returns the raw type, so a chained call no longer carries the payload type.
     */
    public EventMessage setMsgId(MsgId msgId) {
        this.msgId = msgId;
        return this;
    }

    public T getData() {
        return data;
    }

    public EventMessage setData(T data) {
        this.data = data;
        return this;
    }
}
