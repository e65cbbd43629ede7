/*
 * Lists the server operations the client can call, each pairing a module name with a function
 * name. AsyncHttp sends modelName as the txnCode parameter and places functionName as functionCode
 * inside the jsonArg JSON. Several constants share one module and differ only by function.
 */
package com.selnotro.network.example;

/**
 * 统一调用接口
 */
public enum NetWorkAction{
	
	LOGINMOBILE_LOGIN("loginMobile","login"),//登录
	LOGINMOBILE_GETMETADATA("loginMobile", "getMetaData"),//获得UI页面元数据
	LOGINMOBILE_PUSHCODE("loginMobile", "pushCode"),//推送码
	
	SETTINGMOBILE_CHECKVERSION("settingMobile","checkVersion"),//版本信息（版本号）
	SETTINGMOBILE_PUSHSWITCH("settingMobile","pushSwitch"),//推送开关
	SETTINGMOBILE_LOGOUT("settingMobile","logout"),//退出登录
	
	CALENDARMOBILE_GETSCHEDULE("calendarMobile","getSchedule"),//获得主页日程信息
	CALENDARMOBILE_GETMYSHAREDLIST("calendarMobile", "getMySharedList"),//获得"我的共享人员信息"
	CALENDARMOBILE_ADDMYSHARE("calendarMobile", "addMyShare"),//添加共享人员
	CALENDARMOBILE_DELETEMYSHARE("calendarMobile", "deleteMyShare"),//删除共享人员
	CALENDARMOBILE_GETSHAREDMELIST("calendarMobile", "getSharedMeList"),//获得"与我共享人员"信息
	
	CONTACTMOBILE_CONTACTLIST("contactMobile","contactList");//获得协同人员信息

    /**
     * modelName and functionName are fixed per constant and read directly by AsyncHttp.
     */
    public final String modelName;
    public final String functionName;

    NetWorkAction(String modelName, String functionName){
        this.modelName = modelName;
        this.functionName = functionName;
    }
}
