/*
 * Callback base that keeps a dialog; subclasses handle a click by its id.
 */
package com.galvelor.roomescape;

import android.app.Dialog;

public abstract class OnDialogClick {
	 public Dialog dialog;  
    public OnDialogClick(Dialog dialog ){  
       this.dialog=dialog;  
   }  
   public abstract void onClick(int id);
}
