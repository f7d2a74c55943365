/*
 * Declares the feedback a screen must offer: progress, network and parse error notices, toasts and
 * a loading dialog.
 */
package com.pritarix.apparitor.apparitor.base;

public interface IBaseView {
    void showProgress(boolean animated, String msg);

    void hideProgress();

    void showNetError();

    void showParseError();

    void showToast(int res);

    void showToast(String msg);

    void showLoadingDialog(String msg, boolean isCancel);

    /**
     * 关闭加载框
     */

    void dissLoadingDialog();

}
