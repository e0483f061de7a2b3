package com.torbedor.iReader.common.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.common.fragment.WelfareCenterFragment;
import com.torbedor.iReader.common.interfaces.StringCallback;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.WelfareCenterBean;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;

/**
 * Loads the welfare centre (check-in and reading reward) and runs its actions: checking in,
 * receiving the reading reward, and leaving the page to read or share, after which the page asks
 * for a refresh when it comes back (needResume).
 */
public class WelfareCenterPresenter extends FragmentPresenter<WelfareCenterFragment>
{
    public WelfareCenterBean pageData;
    public boolean needResume;

    public WelfareCenterPresenter(WelfareCenterFragment view)
    {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        refesh();
    }

    /**
     * Loads the sections from the server: the check-in and the reading reward, in that order.
     */
    public void refesh()
    {
        request(UrlConstants.welfareUrl, new StringCallback()
        {
            @Override
            public void onSuccess(String json)
            {
                WelfareCenterBean bean = JSON.parseObject(json, WelfareCenterBean.class);
                bean.mData = new ArrayList<>();
                if (bean.signInfo != null)
                {
                    bean.mData.add(bean.signInfo);
                }
                if (bean.readInfo != null)
                {
                    bean.mData.add(bean.readInfo);
                }
                pageData = bean;
                if (bean.mData.isEmpty())
                {
                    getView().showEmpty();
                }
                else
                {
                    getView().showView();
                }
            }

            @Override
            public void onFail(String msg)
            {
                if (!TextUtils.isEmpty(msg))
                {
                    PluginRely.showToast(msg);
                }
                getView().showError();
            }
        });
    }

    /**
     * Checks the user in for today; the callback gets the server's answer body.
     */
    public void checkIn(StringCallback callback)
    {
        request(UrlConstants.signInUrl, callback);
    }

    /**
     * Receives the reading reward, then reloads the page so the card shows it received.
     */
    public void receive(final StringCallback callback)
    {
        request(UrlConstants.welfareUrl + "&act=receive", new StringCallback()
        {
            @Override
            public void onSuccess(String json)
            {
                callback.onSuccess(json);
                refesh();
            }

            @Override
            public void onFail(String msg)
            {
                callback.onFail(msg);
            }
        });
    }

    /**
     * Reading happens on the shelf; the reading time is read again on return.
     */
    public void goRead()
    {
        needResume = true;
        PluginRely.jumpToMainPage(getView().getActivity(), 0);
    }

    public void share()
    {
        if (pageData == null || pageData.shareInfo == null || TextUtils.isEmpty(pageData.shareInfo.url))
        {
            return;
        }
        needResume = true;
        PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(pageData.shareInfo.url), null);
    }

    /**
     * A GET for the signed-in user. Code 0 hands on the body's JSON text; 50000 asks for sign-in and
     * then repeats the request; other codes and network failures hand on a message.
     */
    private void request(final String url, final StringCallback callback)
    {
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), PluginRely.appendURLParam(url), new PluginRely.IPluginHttpListener()
        {
            @Override
            public void onHttpEvent(int event, Object data, Object... extras)
            {
                if (!isViewAttached())
                {
                    return;
                }
                if (event != 5)
                {
                    callback.onFail("网络异常，请稍后重试");
                    return;
                }
                JSONObject answer;
                try
                {
                    answer = JSON.parseObject((String) data);
                }
                catch (Exception e)
                {
                    callback.onFail(null);
                    return;
                }
                int code = answer.getIntValue("code");
                if (code == 0)
                {
                    JSONObject body = answer.getJSONObject("body");
                    callback.onSuccess(body == null ? "{}" : body.toJSONString());
                }
                else if (code == 50000)
                {
                    PluginRely.login(getView().getActivity(), new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            request(url, callback);
                        }
                    });
                }
                else
                {
                    callback.onFail(answer.getString("msg"));
                }
            }
        }, null);
    }
}
