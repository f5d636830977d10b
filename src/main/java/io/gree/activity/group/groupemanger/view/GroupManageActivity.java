/*
 * Group management screen with two modes. In normal mode, the bottom row opens GroupEditActivity
 * to add a group, a long press opens the presenter's edit and delete menu, and the toolbar's left
 * button closes the screen. The toolbar's right button switches to delete mode, where checkboxes
 * appear and taps collect groups into CheckList. In delete mode the left button selects all, the
 * bottom row deletes the tagged groups and the right button cancels. initView builds everything
 * afresh, including a new GroupManagePresenter; it is the way back to normal mode and also runs on
 * each resume.
 */
package io.gree.activity.group.groupemanger.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.base.ToolBarActivity;
import com.talveren.db.GroupDeviceBean;
import com.trane.airfi.home.R;

import io.gree.activity.group.groupedit.view.GroupEditActivity;
import io.gree.activity.group.groupemanger.adapter.GroupManageAdapter;
import io.gree.activity.group.groupemanger.contract.GroupManageView;
import io.gree.activity.group.groupemanger.presenter.GroupManagePresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupManageActivity extends ToolBarActivity implements View.OnClickListener, GroupManageView{
    private ListView groupDeviceListView;
    /**
     * Groups tapped in delete mode; cleared on each initView run.
     */
    private List<GroupDeviceBean> CheckList = new ArrayList<GroupDeviceBean>();
    private TextView addOrDeleteText;
    private CharSequence addGroupText;
    private RelativeLayout addOrdeleteGroup;
    private TextView hint;
    private ImageView addImageView;
    private LinearLayout mLineLayout;
    private TextView leftbracket, rightbracket;
    private GroupManagePresenter managePresenter;
    //选择下的列表长度
    private TextView deletCount;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitleRes(R.string.GR_Group_Management);
        groupDeviceListView = (ListView) findViewById(R.id.group_manger_listview);
        addOrdeleteGroup = (RelativeLayout)findViewById(R.id.select_relayout);
        hint = (TextView)findViewById(R.id.hint_group);
        leftbracket = (TextView) findViewById(R.id.tv_leftbracket);
        rightbracket = (TextView) findViewById(R.id.tv_rightbracket);
        addOrDeleteText = (TextView)findViewById(R.id.add_group);
        // The layout's label is captured on the first run only, so later runs restore the add
        // label after delete mode has replaced it.
        if (addGroupText == null) addGroupText = addOrDeleteText.getText();
        addOrDeleteText.setText(addGroupText);
        deletCount = (TextView)findViewById(R.id.delete_devicecount);
        addImageView = (ImageView)findViewById(R.id.iv_add);
        mLineLayout = (LinearLayout)findViewById(R.id.ll_delete);
        addOrdeleteGroup.setOnClickListener(this);
        managePresenter = new GroupManagePresenter(this,this);

        // With no groups the right toolbar text is emptied and the hint shown; otherwise the right
        // button offers delete. The delete row starts invisible in both cases, which marks normal
        // mode.
        if(managePresenter.groups.size() == 0){
            toolBarBuilder.setRightText("");
            hint.setVisibility(View.VISIBLE);
            toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
            toolBarBuilder.setLeftText(" ");
            addImageView.setVisibility(View.VISIBLE);
            mLineLayout.setVisibility(View.INVISIBLE);
        }else {
            toolBarBuilder.setRightTextRes(R.string.GR_Delete);
            toolBarBuilder.setLeftText("");
            addImageView.setVisibility(View.VISIBLE);
            toolBarBuilder.setLeftIconVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);
            mLineLayout.setVisibility(View.INVISIBLE);
        }

        groupDeviceListView.setAdapter(managePresenter.adapter);
        groupDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps only count in delete mode, recognised by the delete row being visible.
                if (mLineLayout.getVisibility() != View.VISIBLE) return;
                GroupManageAdapter.ViewHolder2 viewHolder = (GroupManageAdapter.ViewHolder2) view.getTag();
                // Toggles from the state the checkbox shows: a checked row is dropped from
                // CheckList and set false in checkedStates, an unchecked row is added and set
                // true; the count then shows CheckList's size.
                if (viewHolder.checkBox.isChecked()) {
                    CheckList.remove(managePresenter.groups.get(position));
                    managePresenter.adapter.checkedStates.put(position,false);
                } else {
                    CheckList.add(managePresenter.groups.get(position));
                    managePresenter.adapter.checkedStates.put(position,true);
                }
                deletCount.setText(CheckList.size()+"");
                managePresenter.adapter.notifyDataSetChanged();
            }
        });
        CheckList.clear();
        groupDeviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                managePresenter.showGroupMenu(position);
                // Returning true consumes the long press, so the item click does not also run.
                return true;
            }
        });


        // Switches the screen into delete mode
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toolBarBuilder.setLeftIconVisibility(View.GONE);
                toolBarBuilder.setLeftText(GroupManageActivity.this.getResources().getString(R.string.GR_Select_All));
                toolBarBuilder.setRightText(GroupManageActivity.this.getResources().getString(R.string.GR_Cancel));
                addOrDeleteText.setText(getResources().getString(R.string.GR_Home_Left_Remove));
                addImageView.setVisibility(View.INVISIBLE);
                mLineLayout.setVisibility(View.VISIBLE);
                deletCount.setVisibility(View.VISIBLE);
                // The three listeners set below replace the normal-mode ones until initView runs
                // again.
                managePresenter.adapter.setEditMode(true);

                toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managePresenter.selectAll();
                    }
                });
                toolBarBuilder.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel rebuilds the screen in normal mode, which restores the normal
                        // listeners and clears CheckList; the lines after it reset the count and
                        // labels.
                        initView();
                        addImageView.setVisibility(View.VISIBLE);
                        toolBarBuilder.setLeftText("");
                        deletCount.setText("0");
                        addOrDeleteText.setVisibility(View.VISIBLE);
                    }
                });
                addOrdeleteGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managePresenter.deleteChecked();
                    }
                });

            }
        });

        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No extra is added, so GroupEditActivity receives a null group.
        startActivity(new Intent(GroupManageActivity.this, GroupEditActivity.class));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs initView on every resume, so returning from the edit screen reloads the groups from
        // the database.
        initView();
    }

    @Override
    public void toActivity(GroupDeviceBean groupDeviceBean) {
        Intent intent = new Intent(GroupManageActivity.this, GroupEditActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one GroupEditActivity reads with getSerializableExtra.
        bundle.putSerializable("GroupDeviceBean",groupDeviceBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void initActivityView() {
        // Called by the presenter after a delete; rebuilding leaves delete mode and reloads the
        // list.
        initView();
    }

    @Override
    public void setTextView(int id, String operat) {
        deletCount.setText(operat);
    }
}
