/*
 * Collects a title, a message or a custom content view, two button labels and a cancel flag, and
 * turns them into a PromptDialog on build. Each build makes a new builder, fills it from these
 * fields and attaches an OkListener and a CancelListener. Both listeners keep a reference to this
 * helper and read its callback and view when clicked, so setting these after build still takes
 * effect. Setters return this for chaining, and show2 builds and shows in one call.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 对话框工具类
 */
public class GeoDialogHelper {

    private Context context = null;
    /**
     * Passed to both callbacks and used as the dialog body when message is null; null when nothing
     * was given or the inflate failed.
     */
    View view = null;
    private int layoutId = 0;
    private String title = null;
    private String message = null;
    private String positiveText = null;
    private String negativeText = null;
    private boolean cancelable = true;
    /**
     * Read by OkListener and CancelListener on every click; while it is null, a button click only
     * dismisses the dialog.
     */
    ButtonCallback callback = null;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param title   标题
     * @param message 提示信息
     */
    public GeoDialogHelper(Context context,
                           String title,
                           String message,
                           String positiveText,
                           String negativeText) {
        // Passes layout id 0 together with the message text; if inflating id 0 throws, the catch
        // in the main constructor leaves view null.
        this(context, 0, title, message, positiveText, negativeText, true);

    }

    public GeoDialogHelper(Context context,
                           int title,
                           int message,
                           int positiveText,
                           int negativeText) {
        // All four string resource ids are resolved before delegating; unlike the guarded inflate,
        // a bad id throws out of this constructor.
        this(context, 0, context.getString(title), context.getString(message),
                context.getString(positiveText), context.getString(negativeText), true);
    }

    /**
     * Can be called after build, because the listeners look up the callback on this helper only
     * when a button is clicked.
     */
    public GeoDialogHelper setCallback(ButtonCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Makes a fresh dialog on every call and shows it; the dialog is not kept, so each call opens
     * another one.
     */
    public void show2() {
        build().show();
    }

    public GeoDialogHelper setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * A non-null message wins over the view; with a null message, the view is passed as content
     * even when it is null.
     */
    public PromptDialog build() {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(cancelable);
        if (this.message != null) {
            builder.setMessage(message);
        } else {
            builder.setContentView(this.view);
        }

        // Both buttons always get a listener here, so PromptDialog hides a button only when its
        // label is null.
        builder.setPositiveButton(positiveText, new OkListener(this));
        builder.setNegativeButton(negativeText, new CancelListener(this));
        return builder.create();
    }

    /**
     * 构造函数
     *
     * @param context        上下文
     * @param contentView    自定义显示View
     * @param title          标题
     * @param positiveText   积极按钮
     * @param negativeText   消极按钮
     */
    public GeoDialogHelper(Context context,
                           View contentView,
                           String title,
                           String positiveText,
                           String negativeText) {
        // Delegates with a null message, which makes build put contentView in the dialog body.
        this(context, contentView, title, null, positiveText, negativeText, true);
    }

    /**
     * 构造函数
     *
     * @param context        上下文
     * @param layoutId       自定义显示View的id
     * @param title          标题
     * @param message        提示信息
     * @param positiveText   积极按钮
     * @param negativeText   消极按钮
     * @param cancelable     是否可取消
     */
    public GeoDialogHelper(Context context, int layoutId, String title, String message, String positiveText,
                           String negativeText, boolean cancelable) {
        this.context = context;
        this.layoutId = layoutId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelable = cancelable;
        // load the view if there is
        // otherwise view will be null
        try {
            // The view is inflated without a parent. Any exception, such as
            // Resources.NotFoundException for an unknown id, is caught and leaves view null
            // instead of failing construction.
            view = LayoutInflater.from(context).inflate(layoutId, null, false);
        } catch (Exception e) {
            view = null;
        }
    }

    /**
     * 构造函数
     *
     * @param context        上下文
     * @param contentView    自定义显示View
     * @param title          标题
     * @param message        提示信息
     * @param positiveText   积极按钮
     * @param negativeText   消极按钮
     * @param cancelable     是否可取消
     */
    public GeoDialogHelper(Context context, View contentView, String title, String message, String positiveText,
                           String negativeText, boolean cancelable) {
        // No inflating happens here: layoutId stays 0 and the given view is used as it is,
        // including null.
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelable = cancelable;
        this.view = contentView;
    }


    /**
     * 回调接口
     */
    public interface ButtonCallback {

        /**
         * Called after the dialog has been dismissed; contentView is the helper's view and may be
         * null.
         */
        void onOk(View contentView,
                  DialogInterface dialog,
                  int which);

        /**
         * Called after the dialog has been dismissed; contentView is the helper's view and may be
         * null.
         */
        void onCancel(View contentView,
                      DialogInterface dialog,
                      int which);
    }

}
