package com.tencent.ocr.sdk.common;

/** The caller's UI settings: the remind dialog's text and its confirm button's colour. */
public class CustomConfigUi {

    private String remindDialogText;
    private int remindConfirmColor;

    public String getRemindDialogText() { return remindDialogText; }
    public void setRemindDialogText(String remindDialogText) { this.remindDialogText = remindDialogText; }
    public int getRemindConfirmColor() { return remindConfirmColor; }
    public void setRemindConfirmColor(int remindConfirmColor) { this.remindConfirmColor = remindConfirmColor; }
}
