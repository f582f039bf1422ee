package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat open SDK's WXAPIFactory and for the WeChat app itself (a billing service,
 * not rebuilt here). sendReq with a PayReq returns the user to the calling app's
 * <package>.wxapi.WXPayEntryActivity with a pay response in the extras "wxapi_resp_errCode",
 * "wxapi_resp_type" and "wxapi_resp_prepayId"; handleIntent reads them back.
 * The answer is unpaid (errCode -2, cancelled) unless a test calls setPaidForTest(true).
 */
public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wxapi_resp_errCode";
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_PREPAY_ID = "wxapi_resp_prepayId";

    private static boolean paid = false;

    /**
     * Test-only: makes the stand-in answer paid (errCode 0) instead of cancelled (-2).
     */
    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                String packageName = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
                intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
