/*
 * Gathers global values as static fields of one class: a final RSA public key string, a host
 * prefix, path strings for two groups of server endpoints, and shared session state. Paths under
 * /MD/ carry f and g query parameters, while paths under /VC/ address .php pages with no query.
 * RSA_PUBLIC is the only final field; every other field is a plain public static that any code can
 * reassign, so values such as token, userID and versions are seen by all readers in the process.
 * The key string is joined at compile time from pieces, each but the last ending in a carriage
 * return.
 */
package com.melsarel.yuanduan.bilifapp.config;

import com.melsarel.yuanduan.bilifapp.entity.VersionsEntity;

/**
 * DESC:公共变量
 */
public class Config {

    /**
     * RSA公钥
     */
    public static final String RSA_PUBLIC = "" +
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDI2bvVLVYrb4B0raZgFP60VXY\r" +
            "cvRmk9q56QiTmEm9HXlSPq1zyhyPQHGti5FokYJMzNcKm0bwL1q6ioJuD4EFI56D\r" +
            "a+70XdRz1CjQPQE3yXrXXVvOsmq9LsdxTFWsVBTehdCmrapKZVVx6PKl7myh0cfX\r" +
            "QmyveT/eqyZK1gYjvQIDAQAB";

    /**
     * URL_HEAD holds only the scheme and host with no trailing slash, while each path below starts
     * with a slash, so plain concatenation such as URL_HEAD + URL_GetIndexData gives exactly one
     * slash between them. It is not final, so assigning it at runtime changes the host for every
     * later reader. token, weChatPayData and ServicePhone start as empty strings, userID,
     * productID and eventType as 0, and versions as null until code sets them.
     */
    public static String URL_HEAD = "https://app.vendor.example";
    //首页页面数据接口
    public static String URL_GetIndexData = "/MD/A1_app.php?f=Other&g=GetIndexData";
    //我的页面数据接口
    public static String URL_GetUserStoredData = "/MD/A1_app.php?f=User&g=GetUserStoredData";
    //app启动获取数据
    public static String URL_GetStartIndexDate = "/MD/A1_app.php?f=Other&g=GetStartIndexDate";
    //商品详情
    public static String URL_GetGoodsList = "/MD/A1_app.php?f=Goods&g=GetGoodsList";
    //支付订单接口
    public static String URL_PayOrder = "/MD/A1_app.php?f=Order&g=payOrder";
    //发送验证码接口
    public static String URL_SendSMS = "/MD/A1_app.php?f=SendSMS&g=SendSMS";
    //退出账户接口
    public static String URL_QuitLogin = "/MD/A1_app.php?f=Login&g=QuitLogin";
    //修改用户头像接口
    public static String URL_EdiUserPhoto = "/MD/A1_app.php?f=User&g=EdiUserPhoto";
    //验证订单是否有相同收货地址接口
    public static String URL_checkMyOrder = "/MD/A1_app.php?f=Order&g=checkMyOrder";
    //切换角色接口
    public static String URL_RoleLogin = "/MD/A1_app.php?f=Login&g=RoleLogin";

    //获取视频订单交易成功支付详情链接
    public static String URL_PaySuccess = "/VC/Main/Pay/PaymentSuccess/PaySuccess/PaySuccess.php";
    //视频缴费页面
    public static String URL_VideoPayment = "/VC/Main/Pay/PaymentSuccess/VideoPayment/VideoPayment.php";
    //会员详情
    public static String URL_VIPInfoController = "/VC/Main/MemberCenter/VIPInfoController/VIPInfoController.php";
    //订单里程
    public static String URL_SalesOrder = "/VC/Main/MemberCenter/SalesOrder/SalesOrder.php";
    //提现页面
    public static String URL_WithdrawDeposit = "/VC/Main/MemberCenter/WithdrawDeposit/WithdrawDeposit.php";
    //等级说明
    public static String URL_GradeDescription = "/VC/Main/MemberCenter/GradeDescription/GradeDescription.php";
    //用户协议
    public static String UserAgreement = "/VC/Main/UserAgreement/UserAgreement.php";
    //我的提货单-提货单详情
    public static String URL_MyBillOfLading = "/VC/Main/MemberCenter/MyBillOfLading/MyBillOfLading.php";
    //我的提货单-全部订单链接
    public static String URL_MyOrder = "/VC/Main/MemberCenter/MyOrder/MyOrder.php";
    //我的提货单-我的仓库
    public static String URL_MyWarehouset = "/VC/Main/MemberCenter/MyWarehouse/MyWarehouse.php";
    //我的客户
    public static String URL_MyCustomer = "/VC/Main/MemberCenter/MyCustomer/MyCustomer.php";
    //二维码支付
    public static String URL_Qr_code = "/VC/Main/MemberCenter/Qr_code/Qr_code.php";
    //通知消息
    public static String URL_NotificationMessage = "/VC/Main/MemberCenter/NotificationMessage/NotificationMessage.php";
    //积分明细
    public static String URL_IntegralSubsidiary = "/VC/Main/MemberCenter/IntegralSubsidiary/IntegralSubsidiary.php";
    //余额明细
    public static String URL_Money = "/VC/Main/MemberCenter/Money/Money.php";
    //全国连锁体系-信息
    public static String URL_NationalChainDetails = "/VC/Main/CircleGroup/NationalChainDetails/NationalChainDetails.php";
    //通讯录导入
    public static String URL_AddMobileContacts = "/VC/Main/MemberCenter/AddMobileContacts/AddMobileContacts.php";
    //地址管理
    public static String URL_AddressManagement = "/VC/Main/MemberCenter/AddressManagement/AddressManagement.php";
    //银行卡管理页面
    public static String URL_BankCardSet = "/VC/Main/MemberCenter/BankCardSet/BankCardSet.php";

    //产品详情
    public static String URL_Product = "/VC/Main/Product/product.php";

    //我的圈子
    public static String URL_CircleGroup = "/VC/Main/CircleGroup/CircleGroup.php";

    //token票据
    public static String token = "";
    //用户身份ID
    public static int userID;
    //微信支付信息数据
    public static String weChatPayData = "";
    //商品ID
    public static int productID;
    //电子屏项产品弹出控制
    public static int eventType;
    /**
     * 客服电话
     */
    public static String ServicePhone = "";
    /**
     * 当前应用版本信息
     */
    public static VersionsEntity versions;
}
