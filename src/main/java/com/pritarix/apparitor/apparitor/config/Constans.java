/*
 * Holds the app's table of server endpoints. Each URL is a static final string made by joining one
 * of two base addresses to a relative path, so callers use a named constant instead of building
 * paths themselves. Almost all endpoints hang off HOST; only URL_UPLOAD_IMG and URL_DOWNLOAD_IMG
 * use FILE_HOST. Both bases are read from system properties once, when this class is initialised.
 * Any override must therefore be set before the first URL member is touched, and changing the
 * properties later leaves the URLs already built unchanged.
 */
package com.pritarix.apparitor.apparitor.config;

/**
 * Never instantiated in a meaningful way: every member is public static final. The constants are
 * grouped by feature (account, attendance and leave, home-page statistics, patrol events,
 * supervision points, tasks, collection, files), and each one pairs a name with a server path. The
 * URL values depend on System.getProperty, so they are not constant expressions. That means they
 * are looked up from this class at run time rather than being fixed into the classes that use
 * them.
 */
public class Constans {
    /**
     * Unlike the URLs, PAGE_COUNT is a constant expression. Java binds its value of 10 into each
     * class that uses it when that class is built, so after changing it every user must be
     * rebuilt. Reading it also does not trigger this class's initialisation, and so does not read
     * the host properties.
     */
    public static final int PAGE_COUNT = 10;

    /**
     * 服务器地址, 可由系统属性 apparitor.host 和 apparitor.file.host 指向其他服务器
     */
    public static final String HOST = System.getProperty("apparitor.host", "https://203.0.113.1:81/");
    /**
     * Both defaults end in "/", and every relative path joined below starts without one. An
     * override passed through apparitor.host or apparitor.file.host must also end with a slash, or
     * the base and path run together: base "X" plus "zhcs/a.do" gives "Xzhcs/a.do". FILE_HOST
     * feeds only the two image URLs near the end. The download path, unlike the rest, has no ".do"
     * suffix, so the file server is called with exactly that path.
     */
    public static final String FILE_HOST = System.getProperty("apparitor.file.host", "http://203.0.113.1:91/fileservice/");

    /**
     * 登陆
     */

    public static final String URL_LOGIN = HOST + "zhcs/appusrmngController/loginByNAP.do";

    /**
     * 登录后更新用户cid
     */

    public static final String URL_UPDATE_CID = HOST + "zhcs/appusrmngController/updateCid.do";

    /**
     * token登陆
     */

    public static final String URL_TOKEN_LOGIN = HOST + "zhcs/appusrmngController/loginByToken.do";

    /**
     * 修改用户信息
     */

    public static final String URL_UPDATE_INFO = HOST + "zhcs/appusrmngController/modifyData.do";

    /**
     * 更新密码
     */

    public static final String URL_UPDATE_PWD = HOST + "zhcs/appusrmngController/modifyPwd.do";

    /**
     * 找回密码
     */

    public static final String URL_FIND_PWD = HOST + "zhcs/appusrmngController/forgetPwdByPhone.do";

    /**
     * 找回密码-邮箱获取验证码
     */
    public static final String URL_GET_MSG_CODE = HOST + "zhcs/appaccountController/getCodeByEmail.do";

    /**
     * 找回密码-邮箱
     */
    public static final String URL_FIND_PWD_MSG = HOST + "zhcs/appaccountController/forgetPwdByEmail.do";


    /**
     * 退出登录
     */

    public static final String URL_LOGOUT_ACOUNT = HOST + "zhcs/appusrmngController/logout.do";

    /**
     * 查询数据库字典表
     */

    public static final String URL_DATA_BASE_LIST = HOST + "zhcs/appcollecController/listAllBaseCodeBybianma.do";


    /**
     * 获取验证码
     */

    public static final String URL_SEND_MSG = HOST + "zhcs/appusrmngController/getCode.do";
    /**
     * 意见反馈
     */

    public static final String URL_CASE_FEEDBACK = HOST + "zhcs/appusrmngController/feedback.do";

    //区域查询

    public static final String URL_AREA_SEARCH = HOST + "zhcs/appLawBizController/areamngList.do";

    /**
     * 查询app采集手机操作权限
     */

    public static final String URL_APP_ORDER = HOST + "zhcs/appLawBizController/getAppCJMenu.do";

    /**
     * 案件提醒系统消息
     */

    public static final String URL_SYSTEM_MSG = HOST + "zhcs/appLawBizController/msglist.do";

     /*---------------------------------考勤-----------------------------------------*/

    /**
     * 当前用户考勤记录
     */
    public static final String URL_KQ_LIST = HOST + "zhcs/appLawBizController/kqcountlist.do";

    /**
     * 提交考勤打卡信息
     */
    public static final String URL_WORKING_CARD = HOST + "zhcs/appLawBizController/punchcard.do";
    /**
     * 考勤状态
     */
    public static final String URL_WORK_CARD_STATUS = HOST + "zhcs/appLawBizController/cardlist.do";

    /**
     * 上传位置信息
     */
    public static final String URL_UPLOAD_LOCATION = HOST + "zhcs/appLawBizController/updateLonLat.do";

    /**
     * 请假申请
     */
    public static final String URL_LEAVE_APPLY = HOST + "zhcs/appLawBizController/leaveadd.do";

    /**
     * 请假申请记录
     */
    public static final String URL_LEAVE_LIST = HOST + "zhcs/appLawBizController/leavelist.do";

    /**
     * 加班申请
     */
    public static final String URL_WORL_ADD_APPLY = HOST + "zhcs/appLawBizController/jbadd.do";
    /**
     * 加班申请记录
     */
    public static final String URL_WORK_ADD_LIST = HOST + "zhcs/appLawBizController/jblist.do";
    /**
     * 调休申请
     */
    public static final String URL_LEAVEINLIE_APPLY = HOST + "zhcs/appLawBizController/txadd.do";
    /**
     * 调休申请列表
     */
    public static final String URL_LEAVEINLIE_LIST = HOST + "zhcs/appLawBizController/txlist.do";

    //首页统计
    /**
     * 请假首页统计
     */
    public static final String URL_LEAVING_LIST = HOST + "zhcs/appLawBizController/leavecountlist.do";
    /**
     * 汇报首页统计
     */
    public static final String URL_REPORTS_TASK = HOST + "zhcs/appLawBizController/getfwReport.do";
    /**
     * 巡察事件上传
     */
    public static final String URL_UPLOAD_WJGATHER = HOST + "zhcs/appLawBizController/wjadd.do";
    /**
     * 巡察事件列表
     */
    public static final String URL_WJ_GATHER_LIST = HOST + "zhcs/appLawBizController/wjlist.do";
    /**
     * 巡查事件详情
     */
    public static final String URL_WJ_GATHER_DETAIL = HOST + "zhcs/appLawBizController/wjinfo.do";
    /**
     * 巡查事件类型
     */
    public static final String URL_DUDAO_TYPE = HOST + "zhcs/appLawBizMngController/getDDKFType.do";
    /**
     * 加班申请统计
     */
    public static final String URL_WORKING_ADD_LIST = HOST + "zhcs/appLawBizController/jbcountlist.do";
    /**
     * 调休申请首页统计
     */
    public static final String URL_WORKING_TX_LIST = HOST + "zhcs/appLawBizController/txcountlist.do";
    /**
     * 任务首页统计
     */
    public static final String URL_TASKS_LIST = HOST + "zhcs/appLawBizController/taskcountlist.do";

    /**
     * 添加监督点列表
     */
    public static final String URL_DUDAO_EVEENT_GATHER_LIST = HOST + "zhcs/appLawBizController/markslist.do";

    /**
     * 添加监督点信息
     */
    public static final String URL_DUDAO_EVENT_GATHER_UPLOAD = HOST + "zhcs/appLawBizController/upmarks.do";

    /**
     * 添加监督点详情
     */
    public static final String URL_DEDAO_EVENT_GATHER_DETAIL = HOST + "zhcs/appLawBizController/marksinfo.do";
    /**
     * 任务上传
     */
    public static final String URL_EVENT_GATHER_UPLOAD = HOST + "zhcs/appLawBizController/complexadd.do";
    /**
     * 事件详情
     */
    public static final String URL_EVENT_GATHER_DETAIL = HOST + "zhcs/appLawBizController/eventinfo.do";
    /**
     * 任务列表
     */
    public static final String URL_TASK_LIST = HOST + "zhcs/appLawBizMngController/getFlowTaskList.do";

    /**
     * 事件列表
     */
    public static final String URL_EVENTS_GATHER_LIST = HOST + "zhcs/appLawBizController/eventlist.do";
    /**
     * 任务详情
     */
    public static final String URL_TASK_DETAIL = HOST + "zhcs/appLawBizMngController/getFlowTaskDetail.do";
    /**
     * 任务到下一节点
     */
    public static final String URL_TASK_NEXT = HOST + "zhcs/appLawBizMngController/next.do";

    /**
     * 接收任务
     */
    public static final String URL_TASK_RECIEVER = HOST + "zhcs/appLawBizMngController/acceptMission.do";
    /**
     * 采集记录搜索数据
     */

    public static final String URL_GAHTER_LIST = HOST + "zhcs/appLawBizController/getCollectlist.do";

    /**
     * 采集详情
     */


    public static final String URL_GATHER_DETAILS = HOST + "zhcs/appLawBizController/cjinfo.do";

    /**
     * 环卫采集报表
     */

    public static final String URL_GATHER_BAOBIAO = HOST + "zhcs/appLawBizController/cjcountdesc.do";

    /**
     * 任务采集报表
     */
    public static final String URL_TASK_BAOBIAO = HOST + "zhcs/appLawBizController/rwcountdesc.do";
    /**
     * 采集数据列表
     */

    public static final String URL_GATHER_DATA_LIST = HOST + "zhcs/appLawBizController/cjlist.do";
    /**
     * 环卫采集上传
     */

    public static final String URL_GATHER_SRCJ = HOST + "zhcs/appLawBizController/sanitationadd.do";
    /**
     * 采集类型
     */

    public static final String URL_GATHER_TYPE = HOST + "zhcs/appLawBizController/getZFCJType.do";

    /**
     * 获取人员数据
     */

    public static final String URL_HELP_PERSON = HOST + "zhcs/appLawBizMngController/getCTree.do";

    /**
     * 采集首页统计
     */
    public static final String URL_GATHER_LIST = HOST + "zhcs/appLawBizController/cjcountlist.do";


    /**
     * 排班列表
     */
    public static final String URL_PAIBAN_LIST = HOST + "zhcs/appLawBizController/paibanlist.do";



    /**
     * up file
     */

    public static final String URL_UPLOAD_IMG = FILE_HOST + "appupload/upload.do";

    /**
     * 远程版本更新
     */

    public static final String URL_APP_VERSION_UPDATE = HOST + "zhcs/appcollecController/version.do";

    /**
     * 下载图片
     */

    public static final String URL_DOWNLOAD_IMG = FILE_HOST + "appdownload/download";

    /**
     * 任务退回上一节点
     */

    public static final String URL_TAKS_EXIT = HOST + "zhcs/appLawBizMngController/goBack.do";

}
