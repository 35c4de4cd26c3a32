/*
 * Fetches the same goods record as the goods tab, by id but without a token, and renders only its
 * details field as HTML in the WebView that makes up the fragment's whole layout. The view is
 * returned at once and filled when the reply arrives. A failed request or a non-200 code only
 * shows a toast.
 */
package com.example.jiayouzhan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.jiayouzhan.R;
import com.example.jiayouzhan.base.BaseFragment;
import com.example.jiayouzhan.service.Bean;
import com.example.jiayouzhan.service.HttpCallback;
import com.example.jiayouzhan.service.HttpHelper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details tab of the goods page: the goods' description, as HTML.
 */
public class ShangPinXiangQingFragment extends BaseFragment {
    private final String id;

    public ShangPinXiangQingFragment(String id) {
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a WebView for this cast to succeed.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_shang_pin_xiang_qing, container, false);
        String url = "https://app.gasstation.example/gasStation/api/recommendShop/commodityDetails?commodityId=" + id;
        HttpHelper.obtain().get(url, null, new HttpCallback<Bean>() {
            @Override
            public void onSuccess(Bean bean) {
                if (bean.code != 200) {
                    Toast.makeText(getContext(), "" + bean.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String details = new JSONObject(new Gson().toJson(bean.result)).optString("details");
                    // A null base URL makes relative links in the HTML resolve against
                    // about:blank. A missing details field loads an empty page.
                    webView.loadDataWithBaseURL(null, details, "text/html", "utf-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(getContext(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        return webView;
    }
}
