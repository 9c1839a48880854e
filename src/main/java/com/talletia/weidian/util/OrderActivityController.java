/*
 * Keeps a list of pages that want to hear about order payment or refund results, held through weak
 * references. Pages register with add, and a notify call walks the list once, calling each page
 * that has not been collected.
 */
package com.talletia.weidian.util;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * <功能描述> 控制哪些activity需要实时订单状态，当支付成功时，需要通知相关的页面进行相关的UI更新
 */
public enum OrderActivityController {
    INSTANCE;
    /**
     * Weak references let a registered page be garbage-collected; get() then returns null.
     */
    private LinkedList<WeakReference<IOrderStatusChanged>> list = new LinkedList<>();

    public void add(IOrderStatusChanged activity) {
        list.add(new WeakReference<>(activity));
    }

    public void onAllPaySuccessed() {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // poll removes each entry as it is read, so one notification empties the list and a
            // page must call add again to hear the next event, whether pay or refund.
            IOrderStatusChanged activity = list.poll().get();
            // 已被回收的页面跳过
            if (activity != null) {
                activity.onPaySuccessed();
            }
        }
    }

    public void onAllRefundSuccessed() {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            IOrderStatusChanged activity = list.poll().get();
            if (activity != null) {
                activity.onRefundSuccessed();
            }
        }
    }


    //订单状态变化监听
    public interface IOrderStatusChanged {
        //支付成功
        void onPaySuccessed();

        //退货完成后
        void onRefundSuccessed();
    }
}
