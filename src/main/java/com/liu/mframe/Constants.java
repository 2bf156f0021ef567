/*
 * Holds shared string constants: broadcast action names, error tags for view action handling, and
 * external-storage cache folders, all resolved when the class is first initialised.
 */
package com.liu.mframe;

import com.liu.mframe.helps.EnvironmentStateHelper;

public class Constants {

    public static final String GeneralBRAction_JumpLogin = "gbr_action_jumplogin";
    public static final String GeneralBRAction_FinishActivity = "gbr_action_finishactivity";

    public static final String ViewActionHandle_Error_Server = "serverError";
    public static final String ViewActionHandle_Error_VOLLEY = "volleyError";
    public static final String ViewActionHandle_Error_Exception = "exception";

    //////////////////////////////////////////////////////////
    ///////////////////   SD卡文件存储路径   ///////////////////
    //////////////////////////////////////////////////////////

    public static final String ExternalStorageRootPath = EnvironmentStateHelper.getExternalStorageDirectory().getPath();
    /**
     * Each folder constant ends with "/", so a file name can be appended directly; with a root of
     * "/sdcard", the camera folder becomes "/sdcard/FBW/CameraFile/".
     */
    public static final String SDFilePath = ExternalStorageRootPath + "/FBW/";
    public static final String CameraTempFilePath = SDFilePath + "CameraFile/";
    public static final String ImageCachePath = SDFilePath + "ImageCache/";
    public static final String BLURIMAGEPATH = SDFilePath + "BlurImageCache/";
    public static final String ViewDataCachePath = SDFilePath + "ViewDataCache/";

}
