package app.ui.adapter;

import com.prisario.music.activity.base.BaseActivity;

public interface ItemViewDelegate<T> {


    /**
     * Called by ItemViewDelegateManager right before convert, so binding can use the activity.
     */
    void attach(BaseActivity activity);

    /**
     * 是否是这种Delegate的视图
     *
     * @param item     数据
     * @param position 原始数据索引
     * @return 如果是 返回 true，不是返回 false
     */
    boolean matches(T item, int position);

    /**
     * 处理数据
     *
     * @param holder   Holder
     * @param item     数据
     * @param position 原始数据索引;
     */
    void convert(CommonViewHolder holder, T item, int position);

    /**
     * AdapterDelegate布局
     */
    int getLayoutId();

}
