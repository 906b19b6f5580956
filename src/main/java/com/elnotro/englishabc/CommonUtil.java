/*
 * Holds the app's shared enums; the ENUM_PARAM constant names, turned into strings, are the Intent
 * extra keys that MainActivity sets for the picture screen and the web view screen.
 */
package com.elnotro.englishabc;

public class CommonUtil {
    public enum ENUM_VIDEOACTION {//视频类型枚举
        aciton_logo
    }
    public enum ENUM_RESULT {//结果枚举
        eResult_Failed,
        eResult_Camera,
        eResult_Picture,
        eResult_Cancel,
        eResult_Success,
        eResult_Finish
    }
    public enum ENUM_PARAM { //传递参数枚举
        eParam_ObjectName,
        eParam_FuncName,
        eParam_FileName,
        eParam_OpenType,
        eParam_WebviewUrl,
        eParma_Title,
    }
}
