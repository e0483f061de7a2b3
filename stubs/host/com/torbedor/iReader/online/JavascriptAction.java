// Stand-in for the host app's JavascriptAction, and the billing stand-in: it takes the server's commands and answers every payment unpaid.
package com.torbedor.iReader.online;

import android.os.Message;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

public class JavascriptAction
{
    /** Message 625: the payment was not made (the only answer, unless a test sets sAnswerPaid). */
    public static final int MSG_PAY_FAIL = 625;
    public static final int MSG_PAY_SUCCESS = 624;
    /** For a test's own call only. */
    public static boolean sAnswerPaid;
    public static String sLastCommand;

    /** No third-party app keys are held here. */
    public String platform()
    {
        return "{}";
    }

    /** Runs a command from the server: a payment or recharge ("Action" pay or recharge) goes to the billing stand-in; the host's other commands are not rebuilt. */
    public void do_command(String command)
    {
        sLastCommand = command;
        String action;
        try
        {
            action = new JSONObject(command).optString("Action");
        }
        catch (Exception e)
        {
            return;
        }
        if (!"pay".equals(action) && !"recharge".equals(action))
        {
            return;
        }
        Message message = Message.obtain();
        message.what = sAnswerPaid ? MSG_PAY_SUCCESS : MSG_PAY_FAIL;
        if (PluginRely.getCurrActivity() instanceof ActivityBase)
        {
            ((ActivityBase) PluginRely.getCurrActivity()).getHandler().sendMessage(message);
        }
        PluginRely.showToast(sAnswerPaid ? "支付成功" : "支付未完成");
    }

    public void uploadMonitorLog(String log)
    {
    }
}
