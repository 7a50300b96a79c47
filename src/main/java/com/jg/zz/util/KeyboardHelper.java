/*
 * Hides or toggles the on-screen keyboard through an InputMethodManager fetched once from the
 * Context given to the constructor.
 */
package com.jg.zz.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
     private InputMethodManager imm;
     private Context mContext;
    public KeyboardHelper(Context mContext) {
        this.mContext = mContext;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    /**
     * The view must be attached to a window; its window token tells the system which window's
     * keyboard to close.
     */
    public void hiddenKeyboard(View v){
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }
    public void changeKeyboardStatus(){
        // Shows the keyboard if it is hidden and hides it if it is shown. HIDE_NOT_ALWAYS skips
        // hiding a keyboard that was forced open.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
