/*
 * Static builders for the app's dialogs, using the component library's LoadingDialog and
 * SimpleDialog. They return the dialog unshown, so callers must call show(). Each button handler
 * dismisses the dialog first and then calls the caller's listener only if it is not null, so a
 * null listener gives a button that just closes. createResMessage and createResTitle resolve a
 * string resource and hand off to createSingleButton.
 */
package com.qualedex.myapplication.ui.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.qualedex.component.widget.dialog.LoadingDialog;
import com.qualedex.component.widget.dialog.SimpleDialog;

public class DialogHelper {

    /**
     * 创建一个加载提示
     */
    public static Dialog createMessage(Context context, String message) {
        // Touches outside the loading dialog do not close it.
        Dialog dialog = new LoadingDialog(context, message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 创建双按钮弹窗
     */
    public static Dialog createTwoButtons(Context context, String positiveText, final View.OnClickListener positiveListener,
                                          String negativeText, final View.OnClickListener negativeListener,
                                          String title, String message) {
        // Unlike the other builders, this one takes button labels as strings, sets title and
        // message after construction, and leaves cancel-on-outside-touch at the dialog's default.
        final SimpleDialog dialog = new SimpleDialog(context, 1);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the caller's listener runs.
                dialog.dismiss();
                if (null != positiveListener) {
                    positiveListener.onClick(v);
                }
            }
        });
        dialog.setNegativeButton(negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != negativeListener) {
                    negativeListener.onClick(v);
                }
            }
        });
        return dialog;
    }

    /**
     * 创建单按钮弹窗
     */
    public static Dialog createSingleButton(Context context, String title,
                                            String message, int okBtnTxt,
                                            final View.OnClickListener btnListener) {
        // Title and message are passed to the constructor here, and the button label is a string
        // resource id.
        final SimpleDialog dialog = new SimpleDialog(context, 2, title, message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(okBtnTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != btnListener) {
                    btnListener.onClick(v);
                }
            }
        });
        return dialog;
    }

    /**
     * 创建双按钮确认弹窗
     */
    public static Dialog createConfirm(Context context, String title,
                                       String message, int positiveText,
                                       final View.OnClickListener positiveListener,
                                       int negativeText,
                                       final View.OnClickListener negativeListener) {
        // Same two-button shape as createTwoButtons, but the labels are resource ids and outside
        // touches do not close the dialog.
        final SimpleDialog dialog = new SimpleDialog(context, 1, title, message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton(negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != negativeListener) {
                    negativeListener.onClick(v);
                }
            }
        });
        dialog.setPositiveButton(positiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != positiveListener) {
                    positiveListener.onClick(v);
                }
            }
        });
        return dialog;
    }

    /**
     * 创建单按钮弹窗
     */
    public static Dialog createResMessage(Context context, String title,
                                          int messageRes, int btnTxt,
                                          final View.OnClickListener btnListener) {
        // The message id is resolved through the context's resources. An unknown id makes
        // getString throw Resources.NotFoundException.
        String message = getString(context, messageRes);
        return createSingleButton(context, title, message, btnTxt,
                btnListener);
    }

    /**
     * 创建单按钮弹窗
     */
    public static Dialog createResTitle(Context context, int resTitle,
                                        String message, int btnTxt,
                                        final View.OnClickListener btnListener) {
        String title = getString(context, resTitle);
        return createSingleButton(context, title, message, btnTxt,
                btnListener);
    }

    /**
     * Shared resource lookup for the two builders that take a resource id for the title or
     * message.
     */
    private static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

}
