/*
 * Holds the message list and loads it from the API in pages of 10, keyed by a timestamp. That
 * timestamp is the current time for a refresh or an empty list, and otherwise the ctime of the
 * last item. Replies that contain items are appended, after a clear on refresh. The view is then
 * told to redraw, set its footer, stop its spinner and update the empty hint. openNotify checks
 * that the device and its plugin are known locally before starting NotifyActivity. It casts the
 * view to Context, so the view must be an Android Context.
 */
package io.gree.activity.message.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.MessageBean;
import com.talveren.bean.MsgListBean;
import com.talveren.corelibrary.Bean.MsgParamsBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.StringUtils;
import com.talveren.lib.json.JsonUtil;
import com.trane.airfi.home.R;

import io.gree.activity.device.control.NotifyActivity;
import io.gree.activity.message.view.MessageView;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenter {

    private MessageView view;
    /**
     * This is the same list instance the activity's adapter displays; here it is changed only in
     * onSuccess.
     */
    private List<MessageBean> messages;

    public MessagePresenter(MessageView view) {
        this.view = view;
        messages = new ArrayList<>();
    }

    public void loadMessages(final boolean refresh) {
        MsgParamsBean bean = new MsgParamsBean();
        bean.setCnt(10);
        bean.setLastUpdate(lastUpdateTime(refresh));
        bean.setToken(GreeApplaction.getLocalStore().getToken());
        bean.setUid(GreeApplaction.getLocalStore().getUid());
        GreeApplaction.getCoreLib().getApiManager().getMsgRequest(bean, new PermissionCallback() {
            @Override
            public void onSuccess(String msg) {
                MsgListBean listBean = JsonUtil.fromJson2(msg, MsgListBean.class);
                if (listBean != null) {
                    List<MessageBean> list = listBean.getMsgs();
                    if (list != null && list.size() > 0) {
                        // A refresh clears the old list only when the reply has items, so an empty
                        // refresh reply keeps what was already shown.
                        if (refresh){
                            messages.clear();
                        }
                        messages.addAll(list);
                        view.getAdapter().notifyDataSetChanged();
                        view.setFootState(1);
                    } else {
                        view.setFootState(2);
                    }
                } else {
                    view.setFootState(4);
                }
                // The spinner stops and the empty hint is updated after every success reply,
                // whether or not it parsed.
                view.setRefreshing(false);
                updateEmptyState();
            }

            @Override
            public void onFailure() {
                // On failure the list is left as it is, so the empty hint reflects whatever was
                // already loaded.
                updateEmptyState();
                view.setRefreshing(false);
                view.setFootState(4);
                view.showToast(R.string.GR_Warning_Network);
            }
        });
    }

    private void updateEmptyState() {
        if (messages.size() == 0) {
            view.showEmpty();
        } else {
            view.hideEmpty();
        }
    }

    /**
     * Example: with three messages loaded and refresh false, the request sends the third message's
     * ctime. With an empty list, or when refreshing, it sends the current time.
     */
    private String lastUpdateTime(boolean refresh) {
        if (refresh || messages.size() == 0) {
            return StringUtils.getCurrentTime();
        } else {
            return messages.get(messages.size() - 1).getCtime();
        }
    }

    public String formatTime(String rTime) {
        return StringUtils.formatDate(rTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
    }

    public void openNotify(final String mac, String mid, String extData) {
        // The device is checked first. A missing mac or an unknown device shows the device-failed
        // toast even if the mid is also bad.
        if (!TextUtils.isEmpty(mac) && GreeApplaction.getPluginStore().getDeviceByMac(mac) != null) {
            if (!TextUtils.isEmpty(mid) && GreeApplaction.getPluginsManager().getPluginByMID(mid) != null) {
                    // The view must be a Context here; MessageActivity is one.
                    Context context = (Context) view;
                    Intent intent = new Intent(context, NotifyActivity.class);
                    intent.putExtra("extras", extData);
                    context.startActivity(intent);
            } else {
                view.showToast(R.string.GR_Check_Failed_Plugin);
            }
        } else {
            view.showToast(R.string.GR_Check_Failed_Device);
        }
    }

    public boolean isError(String type) {
        // The constant comes first, so a null type gives false instead of throwing.
        return "error".equals(type);
    }

    public List<MessageBean> getMessages() {
        return messages;
    }
}
