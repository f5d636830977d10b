/*
 * Shows a paged, pull-to-refresh list of push messages. MessagePresenter owns the list and the
 * network calls, and this activity acts as its MessageView. Swipe refresh asks for a fresh page,
 * load-more asks for the next one, and one refresh load runs at the end of setup. Each row shows a
 * relative time and a localized notice text. Rows whose notice type is "error" also show a Check
 * button that leads to the device notification screen.
 */
package io.gree.activity.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talveren.adapter.LoadMoreAdapter;
import com.talveren.adapter.ViewHolder;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.MessageBean;
import com.talveren.bean.MsgExtrasBean;
import com.talveren.lib.util.ToastUtil;
import com.talveren.lib.json.JsonUtil;
import com.talveren.ui.DateUtil;
import com.talveren.ui.DeviceUtil;
import com.talveren.ui.PushNotifier;
import com.trane.airfi.home.R;

import io.gree.activity.message.presenter.MessagePresenter;
import io.gree.activity.message.view.MessageView;

import java.util.Date;

public class MessageActivity extends ToolBarActivity implements MessageView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private LoadMoreAdapter<MessageBean> adapter;
    private GridLayoutManager layoutManager;
    private TextView tvEmpty;
    private MessagePresenter presenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.message_list;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_refresh);
        recycler = (RecyclerView) findViewById(R.id.msg_recycler);
        toolBarBuilder.setTitle(R.string.GR_Message);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        presenter = new MessagePresenter(this);
        // The adapter gets the list from presenter.getMessages(). The presenter fills that list
        // and then redraws it through getAdapter().notifyDataSetChanged().
        adapter = new LoadMoreAdapter<MessageBean>(this, R.layout.item_message_list, presenter.getMessages()) {
            @Override
            public void convert(ViewHolder holder, MessageBean t, int position) {
                bindMessage(holder, t, position);
            }

            public void bindMessage(ViewHolder holder, MessageBean item, int position) {
                if (item != null) {
                    // ctime goes through presenter.formatTime and is then parsed to a Date, whose
                    // millisecond value feeds the relative-time label.
                    Date date = DateUtil.parseDate(presenter.formatTime(item.getCtime()));
                    holder.setText(R.id.tv_time, DateUtil.getRelativeTime(getBaseContext(), date.getTime()));
                    View btnLayout = holder.getView(R.id.btn_layout);
                    TextView tvContent = holder.getView(R.id.tv_content);
                    TextView btnLeft = holder.getView(R.id.btn_left);
                    TextView btnRight = holder.getView(R.id.btn_right);
                    // On tablets, the content's parent layout gets the right-side bubble
                    // background.
                    if (DeviceUtil.isPad()) {
                        ((LinearLayout) tvContent.getParent()).setBackground(getResources().getDrawable(R.drawable.icon_bubble_msg_right));
                    }

                    // Recycled holders keep the previous row's text, button visibility and
                    // listener, so all three are reset first. A row without data keeps these
                    // cleared values.
                    tvContent.setText("");
                    btnLayout.setVisibility(View.GONE);
                    btnRight.setOnClickListener(null);
                    JsonObject data = item.getData();
                    if (data != null) {
                        // Rows without a "notice" object show empty text with the button row
                        // hidden.
                        JsonObject notice = (JsonObject) data.get("notice");
                        if (notice != null) {
                            // The notice's extras are turned back into JSON text and parsed into
                            // MsgExtrasBean. Its ext object carries the "data", "mac" and "mid"
                            // fields used below.
                            final MsgExtrasBean extras = JsonUtil.fromJson2(notice.get("extras").toString(), MsgExtrasBean.class);
                            final JsonObject ext = extras.getExt();
                            JsonObject extData = (JsonObject) ext.get("data");
                            if (extData != null) {
                                // Field "t" holds the message type. Only "error" (see isError)
                                // shows the button row, with the left button hidden and the right
                                // one labelled Check.
                                String type = extData.get("t").getAsString();
                                if (presenter.isError(type)) {
                                    btnLeft.setVisibility(View.GONE);
                                    btnRight.setText(R.string.GR_Check);
                                    btnLayout.setVisibility(View.VISIBLE);
                                } else {
                                    btnLayout.setVisibility(View.GONE);
                                }
                                String msg = extras.getMsg();
                                // Content text is filled only when ext has a data object;
                                // otherwise it stays empty.
                                tvContent.setText(PushNotifier.getLocalizedMessage(MessageActivity.this, notice, msg));
                            }

                            // The listener is attached to every notice row but can only be tapped
                            // while the button row is visible. mac and mid are read at click time
                            // and passed with the re-serialized extras to openNotify, which checks
                            // the device and the plugin first.
                            btnRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String mac = ext.get("mac").getAsString();
                                    String mid = ext.get("mid").getAsString();
                                    presenter.openNotify(mac, mid, JsonUtil.toJson2(extras));
                                }
                            });
                        }

                    }
                }
            }
        };
        // A span count of 1 gives a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        adapter.bindRecyclerView(recycler);
        adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // false: the next page is keyed by the last loaded message's ctime, and the
                // results are appended.
                presenter.loadMessages(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // true: the request is keyed by the current time, and a non-empty reply replaces
                // the list.
                presenter.loadMessages(true);
            }
        });
        // MessagePresenter later sets the footer to 1 when a page is added, 2 when a page comes
        // back empty, and 4 on failure or an unparsable reply. 0 is the state used at start.
        setFootState(0);
        presenter.loadMessages(true);
    }

    @Override
    public void setRefreshing(boolean b) {
        refreshLayout.setRefreshing(b);
    }

    @Override
    public void setFootState(int state) {
        adapter.updateLoadStatus(state);
    }

    @Override
    public LoadMoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void showToast(int id) {
        ToastUtil.show(this, id);
    }

    @Override
    public void showEmpty() {
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        tvEmpty.setVisibility(View.GONE);
    }

}
