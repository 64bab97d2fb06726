/*
 * Dialog whose body is a fixed layout with a title, a message or custom content area, and up to
 * two buttons. Builder collects the texts, listeners, content view and cancel flag. create
 * inflates the layout and hides the title, each button, or the whole button row when their texts
 * are null. It routes button clicks through DialogOkListener and DialogCancelListener back to the
 * stored listeners, then fills the body with the message or the custom view.
 */
package com.pellatec.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatec.ufopad.R;

/**
 * Dialog with a title, a message or custom view, and optional buttons.
 * */
public class PromptDialog extends Dialog {
    
    /**
     * theme is a style resource; Builder.create always passes R.style.GeoDialog.
     */
    public PromptDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;

        /**
         * Package-visible so that DialogOkListener and DialogCancelListener can read the listener
         * when a button is clicked.
         */
        DialogInterface.OnClickListener okListener;
        DialogInterface.OnClickListener cancelListener;
        private String positiveText;
        private String negativeText;
        /**
         * create uses this only for setCanceledOnTouchOutside; it is not passed to the dialog's
         * setCancelable.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A non-null message takes priority over any content view when create fills the body.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Used only when message is null; it then replaces every child of the dialog_content
         * container.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * A null label hides the ok button in create, even when a listener is given.
         */
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.okListener = listener;
            return this;
        }

        /**
         * A null label hides the cancel button in create, even when a listener is given.
         */
        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PromptDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PromptDialog dialog = new PromptDialog(context, R.style.GeoDialog);

            // Inflated without a parent; the params given to addContentView make it full width and
            // wrap its height.
            View layout = inflater.inflate(R.layout.layout_geo_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // With the default true, a touch outside the dialog closes it.
            dialog.setCanceledOnTouchOutside(cancelable);

            // set the dialog title
            if (this.title != null) {
                ((TextView) layout.findViewById(R.id.dialog_title)).setText(this.title);
            } else {
                layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            }

            // set the confirm button
            if (this.positiveText != null) {
                ((Button) layout.findViewById(R.id.dialog_button_ok)).setText(this.positiveText);
                // With a label but no listener, the button is shown but does nothing when clicked,
                // and nothing dismisses the dialog.
                if (this.okListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_button_ok)).setOnClickListener(
                            new DialogOkListener(this, dialog)
                    );
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
            }
            // set the cancel button
            if (this.negativeText != null) {
                ((Button) layout.findViewById(R.id.dialog_button_cancel)).setText(this.negativeText);
                // With a label but no listener, the cancel button is shown but does nothing when
                // clicked.
                if (this.cancelListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_button_cancel)).setOnClickListener(
                            new DialogCancelListener(this, dialog)
                    );
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
            }
            // make buttons layout gone if buttons are both null
            if (this.positiveText == null && this.negativeText == null) {
                // Example: with both labels null, each button is hidden above, and then their
                // container row is hidden here as well.
                layout.findViewById(R.id.dialog_layout_button).setVisibility(View.GONE);
            }
            // set the content message
            if (this.message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(this.message);
            } else if (this.contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.dialog_content)).addView(this.contentView,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Runs after the title, buttons and body have been filled in. If neither a message nor
            // a content view was set, the body keeps the layout's own children.
            dialog.setContentView(layout);
            // The dialog is returned without being shown; the caller decides when to show it.
            return dialog;
        }

    }

}
