/*
 * Lets the user set a start and end time for a defence work group with four cyclic hour and minute
 * wheels and a ScheduleView bound to the DefenceWorkGroup from the intent. The wheel and schedule
 * listeners are built with this activity. Save rejects empty, reversed or duplicate spans. It then
 * inserts the group into a copy of the existing groups at its own index, encodes the whole set and
 * sends it through P2PHandler while a loading dialog shows. A receiver for the set-work-group
 * result stays registered until onDestroy.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dozeny.R;
import com.landalia.adapter.NumberWheelAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.DefenceWorkGroup;
import com.landalia.utils.ToastUtils;
import com.landalia.wheel.widget.WheelScrollListener;
import com.landalia.wheel.widget.WheelView;
import com.landalia.widget.ScheduleChangeListener;
import com.landalia.widget.TipDialog;
import com.landalia.widget.ScheduleView;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

public class DefenceSelectTimeActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private Button saveButton;
    WheelView hourFromWheel, minuteFromWheel, hourToWheel, minuteToWheel;
    private Context context;
    private Contact contact;
    TipDialog progressDialog;
    DefenceWorkGroup workGroup;
    /**
     * Existing groups passed in by the caller; may be null, which the duplicate check tolerates.
     */
    private List groups;
    ScheduleView scheduleView;
    private boolean receiverRegistered = false;
    private BroadcastReceiver saveReceiver = new SaveReceiver(this);
    WheelScrollListener wheelListener = new WheelChangeListener(this);
    private long[] beginTimes, endTimes;
    ScheduleChangeListener scheduleListener = new ScheduleCallback(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defence_select_time);
        context = this;
        Intent intent = getIntent();
        contact= (Contact) intent.getSerializableExtra("mContact");// 获取联系人
        workGroup = (DefenceWorkGroup) intent.getParcelableExtra("DefenceWorkGroup");
        groups=intent.getParcelableArrayListExtra("Groups");
        beginTimes=intent.getLongArrayExtra("beginArray");
        endTimes=intent.getLongArrayExtra("endArray");
        backButton = findViewById(R.id.dst_back_btn);
        saveButton = findViewById(R.id.dst_save_btn);
        hourFromWheel = findViewById(R.id.dst_hour_from);
        minuteFromWheel = findViewById(R.id.dst_minute_from);
        hourToWheel = findViewById(R.id.dst_hour_to);
        minuteToWheel = findViewById(R.id.dst_minute_to);
        scheduleView = findViewById(R.id.dst_sv_mode);
        // Hours run 0 to 23 and minutes 0 to 59; enableCyclic lets each wheel wrap past its ends.
        hourFromWheel.setViewAdapter(new NumberWheelAdapter(context, 0, 23));//小时 0-23
        hourFromWheel.enableCyclic();
        minuteFromWheel.setViewAdapter(new NumberWheelAdapter(context, 0, 59));//设置分钟
        minuteFromWheel.enableCyclic();
        hourToWheel.setViewAdapter(new NumberWheelAdapter(context, 0, 23));
        hourToWheel.enableCyclic();
        minuteToWheel.setViewAdapter(new NumberWheelAdapter(context, 0, 59));
        minuteToWheel.enableCyclic();
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        hourFromWheel.addWheelListener(wheelListener);
        minuteFromWheel.addWheelListener(wheelListener);
        hourToWheel.addWheelListener(wheelListener);
        minuteToWheel.addWheelListener(wheelListener);
        scheduleView.setWorkGroup(workGroup);
        scheduleView.setMode(1);
        scheduleView.setScheduleChangeListener(scheduleListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dozeny.RET_SET_DEFENCE_WORK_GROUP");
        context.registerReceiver(saveReceiver, filter);
        receiverRegistered = true;// 注册广播接收器

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dst_back_btn:
                finish();
                break;
            case R.id.dst_save_btn:
                // Begin and end are compared as whole values, so equal times are rejected and a
                // span that ends earlier than it begins is also rejected.
                if(workGroup.getBeginTime()==workGroup.getEndTime()){
                    ToastUtils.show(context,R.string.time_repeat);
                    return;
                }
                if(workGroup.getBeginTime()>workGroup.getEndTime()){
                    ToastUtils.show(context,R.string.time_beyond);
                    return;
                }
                boolean groupExists=false;
                if(groups!=null&&groups.size()!=0){
                    for(int i=0;i<groups.size();i++){
                        // A group counts as a duplicate only if both begin and end match exactly.
                        if(workGroup.getBeginTime()==((DefenceWorkGroup)groups.get(i)).getBeginTime()&&workGroup.getEndTime()==((DefenceWorkGroup)groups.get(i)).getEndTime()){
                            groupExists=true;
                            break;
                        }

                    }
                }

                if(groupExists){
                    ToastUtils.show(context, R.string.time_group_exsite);
                    return;
                }
                String message = context.getResources().getString(R.string.inserting);

                // The dialog is reused across saves; only its title is updated.
                if (progressDialog == null) {
                    progressDialog = new TipDialog(context, message, "", "", "");
                    progressDialog.setDialogType(2);
                } else {
                    progressDialog.updateTitle(message);
                }
                progressDialog.showLoadingDialog();
                List list = new ArrayList<>();
                list.addAll(groups);    //添加所有item
                // The index must lie between 0 and the list size, or add throws
                // IndexOutOfBoundsException; later groups shift up one slot.
                list.add(workGroup.getGroupIndex(),workGroup);    //在指定位置添加item
                byte[] bytes = encodeGroups(list);//计算添加后全部工作组的二进制
                if (contact != null) {
                    // The group count is sent as a short, alongside the encoded bytes.
                    P2PHandler.getInstance().setDefenceWorkGroup(contact.contactId, contact.contactPassword, (short)(list.size()), bytes);
                }
                break;
        }
    }

    /*将工作组信息编码，设置全部的工作组 */
    private static byte[] encodeGroups(List groups) {
        // The buffer is fixed at 60 bytes. Group i is copied to offset i times its fragment
        // length, which assumes equal-length fragments, and unused tail bytes stay zero. A total
        // beyond 60 makes arraycopy throw.
        byte[] bytes = new byte[60];
        for (int i = 0; i < groups.size(); i++) {
            byte[] frag = ((DefenceWorkGroup)groups.get(i)).toBytes();
            System.arraycopy(frag, 0, bytes, i * frag.length, frag.length);
        }
        return bytes;
    }

    @Override
    public final int getModuleId() {
        return 79;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag guards against a second unregisterReceiver call, which would throw
        // IllegalArgumentException.
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(saveReceiver);
        }
    }

}
