/*
 * Shows one device's defence areas in two RecyclerViews: entries whose group is 0 go to the remote
 * list, all others to the channel list. onCreate loads the contact from the intent and reads the
 * device config and stored areas from DefenceAreaDao, setting needsSync when nothing is stored. It
 * then registers a receiver for the device's reply actions and asks P2PHandler for area state and
 * sensor switch state. The receiver, the item callbacks and the dialog callback are all built with
 * this activity. The methods below edit channelItems and remoteItems, the same list objects handed
 * to the adapters, and copy changes to or from the DAO.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dozeny.R;
import com.landalia.adapter.ChannelAdapter;
import com.landalia.adapter.ChannelItemListener;
import com.landalia.adapter.RemoteAdapter;
import com.landalia.adapter.RemoteItemListener;
import com.landalia.data.Contact;
import com.landalia.data.DefenceArea;
import com.landalia.data.DefenceAreaDao;
import com.landalia.data.DeviceConfig;
import com.landalia.utils.DataUtils;
import com.landalia.view.decoration.SpacingDecoration;
import com.landalia.widget.AreaItemListener;
import com.landalia.widget.AreaSelectorView;
import com.landalia.widget.TipDialog;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DefenceAreaControlActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton, channelAddButton, remoteAddButton;
    private RecyclerView channelList, remoteList;
    ChannelAdapter channelAdapter;
    RemoteAdapter remoteAdapter;
    Contact contact;// 联系人实体类
    private DeviceConfig areaConfig;
    Context context;
    TipDialog tipDialog;
    /**
     * Sorted copy of the stored areas for this contact; null when the database holds none, which
     * is what triggers needsSync.
     */
    List defenceAreas;
    int channelSlotCount, remoteSlotCount, maxChannels, maxRemotes, sensorCount, presetCount;
    int lastErrorCode;
    private BroadcastReceiver ackReceiver = new AckReceiver(this);// 广播接收器
    private boolean receiverRegistered = false;
    /**
     * Channel entries shown by channelAdapter; callers must call notifyDataSetChanged on the
     * matching adapter after editing it.
     */
    List channelItems = new ArrayList<DefenceArea>();
    List remoteItems = new ArrayList<DefenceArea>();
    /**
     * True only while the local database has no area list for this device; saveLocalAreas clears
     * it, and syncAreaChanges writes nothing until it is false.
     */
    private boolean needsSync = false;
    private RemoteItemListener remoteListener = new RemoteItemCallback(this);
    private ChannelItemListener channelListener = new ChannelItemCallback(this);
    AreaItemListener itemCallback = new AreaViewCallback(this);
    ArrayList presetPositions = new ArrayList();
    AreaSelectorView defenceView;
    boolean refreshPending = false;
    int selectedIndex;
    int selectedType;
    String sceneName;
    int responseType = 0;
    private int editingIndex = -1;
    boolean hasPendingSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defence_area_control);
        context = this;
        contact = (Contact) getIntent().getSerializableExtra("mContact");// 获取联系人
        areaConfig = DefenceAreaDao.getDeviceConfig(context, contact.contactId);
        defenceAreas = DefenceAreaDao.getDefenceAreas(context, contact.contactId);
        // A null result means there is no stored list, so the lists stay empty here and must be
        // filled from device replies.
        if (defenceAreas == null) {// 本地数据库没有防区列表时，需要与设备同步
            needsSync = true;
        } else {
            // Sorting needs DefenceArea to be Comparable, otherwise Collections.sort throws
            // ClassCastException.
            Collections.sort(defenceAreas);
        }
        if (!needsSync) {
            for (int i = 0; i < defenceAreas.size(); i++)
                if (((DefenceArea) defenceAreas.get(i)).getGroup() == 0)
                    remoteItems.add(defenceAreas.get(i));
                else channelItems.add(defenceAreas.get(i));   // 分组为0的放入遥控列表，其余放入通道列表
        }
        backButton = findViewById(R.id.df_ae_back_btn);
        channelAddButton = findViewById(R.id.df_ae_ic_channeladd);
        remoteAddButton = findViewById(R.id.df_ae_ic_remoteadd);
        channelList = findViewById(R.id.df_ae_rl_channel);
        remoteList = findViewById(R.id.df_ae_rl_remote);

        channelList.addItemDecoration(new SpacingDecoration());
        channelAdapter = new ChannelAdapter(context, channelItems, areaConfig);
        channelAdapter.setItemListener(channelListener);
        channelList.setAdapter(channelAdapter);
        remoteList.addItemDecoration(new SpacingDecoration());
        remoteAdapter = new RemoteAdapter(context, remoteItems);
        remoteAdapter.setItemListener(remoteListener);
        remoteList.setAdapter(remoteAdapter);
        backButton.setOnClickListener(this);
        channelAddButton.setOnClickListener(this);
        remoteAddButton.setOnClickListener(this);

        // Each action here is a device reply or result broadcast that ackReceiver must see.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dozeny.ACK_RET_SET_DEFENCE_AREA");
        filter.addAction("com.dozeny.ACK_RET_GET_DEFENCE_AREA");
        filter.addAction("com.dozeny.ACK_RET_CLEAR_DEFENCE_AREA");
        filter.addAction("com.dozeny.RET_CLEAR_DEFENCE_AREA");
        filter.addAction("com.dozeny.RET_SET_DEFENCE_AREA");
        filter.addAction("com.dozeny.RET_GET_DEFENCE_AREA");
        filter.addAction("com.dozeny.RET_DEVICE_NOT_SUPPORT");
        filter.addAction("com.dozeny.ACK_RET_GET_SENSOR_SWITCH");
        filter.addAction("com.dozeny.ACK_RET_SET_SENSOR_SWITCH");
        filter.addAction("com.dozeny.RET_GET_SENSOR_SWITCH");
        filter.addAction("com.dozeny.RET_SET_SENSOR_SWITCH");
        filter.addAction("com.dozeny.P2P_SET_ALARM_PRESET_MOTOR_POS");
        filter.addAction("com.dozeny.RET_GET_PRESETMOTOROS");
        filter.addAction("com.dozeny.RET_GET_DEFENCE_SWITCH");
        filter.addAction("com.dozeny.RET_SET_DEFENCE_SWITCH");
        filter.addAction("com.dozeny.RET_GET_DEFENCE_AREA_NAME");
        filter.addAction("com.dozeny.RET_SET_DEFENCE_AREA_NAME");
        filter.addAction("com.dozeny.ACK_RET_PRESET_POS");
        filter.addAction( "com.dozeny.GET_PREPOINT_SURPPORTE");
        // The receiver is registered before the two requests below are sent, so their replies can
        // be caught; the flag lets onDestroy unregister exactly once.
        context.registerReceiver(ackReceiver, filter);
        receiverRegistered = true;// 注册广播接收器
        P2PHandler.getInstance().getDefenceAreaState(contact.contactId, contact.contactPassword);
        P2PHandler.getInstance().getSensorSwitchState(contact.contactId, contact.contactPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.df_ae_back_btn:
                finish();
                break;
            case R.id.df_ae_ic_channeladd:
                // Type 0 means channel and 1 means remote, the same codes that getFreeAreaIndex
                // switches on.
                showLearnCodeDialog(0);
                break;
            case R.id.df_ae_ic_remoteadd:
                showLearnCodeDialog(1);
                break;
        }
    }

    /**
     * Rebuilds both lists from per-group state arrays: list index i is the group and array index j
     * the item, and only a state of 0 creates an entry. For example [{0,1},{1,0}] yields remote
     * (0,0) and channel (1,1). Existing entries, with their names, are dropped first.
     */
    void rebuildAreaLists(ArrayList list) {
        channelItems.clear();
        remoteItems.clear();
        for (int i = 0; i < list.size(); i++) {
            int[] states = (int[]) list.get(i);
            for (int j = 0; j < states.length; j++) {
                if (states[j] == 0) {
                    // 第0组为遥控，其余为通道
                    if (i == 0) {
                        remoteItems.add(new DefenceArea(i, j, -1, 1));
                    } else {
                        channelItems.add(new DefenceArea(i, j, -1, 0));
                    }
                }
            }
        }
    }

    void applySwitchStates(ArrayList list) {
        for (int i = 0; i < channelItems.size(); i++) {
            // Channel positions are offset by 8, so subtracting 8 makes the first channel group
            // index 0. Position 19 becomes 11: array 11/8 = 1, element 7 - 11%8 = 4.
            int position = ((DefenceArea) channelItems.get(i)).getPosition() - 8;
            // 每组8个防区，组内按位倒序存放
            int[] states = (int[]) list.get(position / 8);
            ((DefenceArea) channelItems.get(i)).setSwitchState(states[7 - position % 8]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not cleared here, so channel states are resent on every resume while it
        // stays true.
        if (refreshPending) {
            sendChannelStates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver twice throws IllegalArgumentException, so the flag is checked
        // and cleared first.
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(ackReceiver);
        }
    }

    @Override
    public final int getModuleId() {
        return 76;
    }

    /**
     * Replaces the tipDialog field; the chosen type goes to LearnCodeCallback, which handles the
     * prompt buttons.
     */
    private void showLearnCodeDialog(int type) {
        tipDialog = new TipDialog(context, context.getResources().getString(R.string.learing_code),
                context.getResources().getString(R.string.learing_code_prompt), context.getResources().getString(R.string.ensure),
                context.getResources().getString(R.string.cancel));
        tipDialog.setOnPromptClickListener(new LearnCodeCallback(this, type));
        tipDialog.showPromptDialog();
    }

    /**
     * Collects the occupied positions of the chosen list and passes them to
     * DataUtils.findFreeIndex; an unknown type returns -1 without calling it.
     */
    int getFreeAreaIndex(int type) {
        int index;
        switch (type) {
            case 0: {
                int[] positions;
                if (channelItems.size() != 0) {
                    positions = new int[channelItems.size() + 1];
                    for (int i = 0; i < channelItems.size(); i++) {
                        // Channel positions are offset by 8 as in applySwitchStates; channels at 8
                        // and 9 give {0,1,64}.
                        positions[i] = ((DefenceArea) channelItems.get(i)).getPosition() - 8;
                    }
                    // A trailing 64 is appended after the occupied channel positions; an empty
                    // list passes an empty array instead.
                    positions[channelItems.size()] = 64;
                } else {
                    positions = new int[0];
                }
                index = DataUtils.findFreeIndex(positions);
                break;
            }
            case 1: {
                int[] positions;
                if (remoteItems.size() != 0) {
                    positions = new int[remoteItems.size() + 1];
                    for (int i = 0; i < remoteItems.size(); i++) {
                        positions[i] = ((DefenceArea) remoteItems.get(i)).getPosition();
                    }
                    // Remote positions are used unshifted, with a trailing 8; remotes at 0 and 2
                    // give {0,2,8}.
                    positions[remoteItems.size()] = 8;
                } else {
                    positions = new int[0];
                }
                index = DataUtils.findFreeIndex(positions);
                break;
            }
            default:
                index = -1;
                break;
        }
        return index;
    }

    /**
     * Sends one command for each channel entry whose group is 1; other groups are not queried.
     */
    public final void sendChannelStates() {
        for (int i = 0; i < channelItems.size(); i++) {
            if (((DefenceArea) channelItems.get(i)).getGroup() == 1) {
                byte[] args = new byte[7];
                args[0] = (byte) 0x59;
                args[1] = 0;
                args[2] = 1;
                args[3] = 0;
                // Bytes 4 and 5 carry group minus 1 and item, the same pair onChannelStateReceived
                // matches on.
                args[4] = (byte) (((DefenceArea) channelItems.get(i)).getGroup() - 1);
                args[5] = (byte) ((DefenceArea) channelItems.get(i)).getItem();
                args[6] = 0;
                P2PHandler.getInstance().sendDefenceCommand(contact.contactId, contact.contactPassword, args);
            }
        }
    }

    /**
     * Matches args[4] and args[5] against group minus 1 and item. A value of 7 in args[6] is
     * stored as sensor state -1, and any other value is stored as is. args must hold at least 7
     * bytes.
     */
    public final void onChannelStateReceived(byte[] args) {
        for (int i = 0; i < channelItems.size(); i++)
            if (((((DefenceArea) channelItems.get(i)).getGroup() - 1) == args[4]) && (((DefenceArea) channelItems.get(i)).getItem() == args[5]))
                if (args[6] == 7) ((DefenceArea) channelItems.get(i)).setSensorState(-1);
                else ((DefenceArea) channelItems.get(i)).setSensorState(args[6]);
    }

    /**
     * Reloads defenceAreas from the DAO as a side effect, but returns a new list built from the
     * in-memory items, remotes first and then channels. The list is new; its elements are the same
     * objects.
     */
    public final List getAllDefenceAreas() {
        defenceAreas = DefenceAreaDao.getDefenceAreas(context, contact.contactId);
        List list = new ArrayList();
        for (Object item : remoteItems) {
            list.add(item);
        }
        for (Object item : channelItems) {
            list.add(item);
        }
        return list;
    }

    public final void saveLocalAreas() {
        // Runs only while needsSync is set and at least one item exists; it inserts every item,
        // then clears the flag so later edits go through syncAreaChanges.
        if ((!needsSync) || (channelItems.size() == 0 && remoteItems.size() == 0)) return;
        if (remoteItems.size() > 0)
            for (int i = 0; i < remoteItems.size(); i++)
                DefenceAreaDao.insertDefenceArea(context, contact.contactId, ((DefenceArea) remoteItems.get(i)));
        if (channelItems.size() > 0)
            for (int i = 0; i < channelItems.size(); i++)
                DefenceAreaDao.insertDefenceArea(context, contact.contactId, ((DefenceArea) channelItems.get(i)));
        needsSync = false;
    }

    /**
     * Diffs two snapshots using DefenceArea equality: items only in currentList are inserted, and
     * items only in previousList are deleted. Previous {A,B} and current {B,C} insert C and delete
     * A. previousList must be non-null when this branch runs.
     */
    public final void syncAreaChanges(List currentList, List previousList) {
        if ((!needsSync) && (currentList != null)) {// 如果本地已经存在这个列表了，直接进入if条件
            List addsList = new ArrayList();
            List removesList = new ArrayList();
            addsList.addAll(currentList);
            removesList.addAll(previousList);
            addsList.removeAll(previousList);
            if (addsList.size() > 0) {
                Iterator iterator = addsList.iterator();
                while (iterator.hasNext()) {
                    DefenceAreaDao.insertDefenceArea(context, contact.contactId, ((DefenceArea) iterator.next()));
                }
            }
            removesList.removeAll(currentList);
            if (removesList.size() > 0) {
                Iterator iterator = removesList.iterator();
                while (iterator.hasNext()) {
                    DefenceAreaDao.deleteDefenceArea(context, contact.contactId, ((DefenceArea) iterator.next()));
                }
            }
        }
    }

    /**
     * Copies the stored name and state onto each in-memory item; items with no stored row keep
     * their values. Both adapters are refreshed at the end.
     */
    public final void refreshAreaStates() {
        int i;
        if (remoteItems.size() > 0)
            for (i = 0; i < remoteItems.size(); i++) {
                DefenceArea item = DefenceAreaDao.findDefenceArea(context, contact.contactId, ((DefenceArea) remoteItems.get(i)));
                if (item != null) {
                    ((DefenceArea) remoteItems.get(i)).setName(item.getName());
                    ((DefenceArea) remoteItems.get(i)).setState(item.getState());
                }
            }
        if (channelItems.size() > 0) {
            for (i = 0; i < channelItems.size(); i++) {
                DefenceArea item = DefenceAreaDao.findDefenceArea(context, contact.contactId, ((DefenceArea) channelItems.get(i)));
                if (item != null) {
                    ((DefenceArea) channelItems.get(i)).setName(item.getName());
                    ((DefenceArea) channelItems.get(i)).setState(item.getState());
                }
            }
        }
        channelAdapter.notifyDataSetChanged();
        remoteAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the indices whose flag is 1 and always appends -1, so the list is never empty;
     * {0,1,1,0} gives [1,2,-1].
     */
    public final void updatePresetPositions(int[] presets) {
        presetPositions.clear();
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] == 1) presetPositions.add(i);
        }
        presetPositions.add(-1);
    }

    void parseAreaNames(byte[] data) {
        // At least 20 bytes are needed to read byte 13; responseType is stored even when it is not
        // 0, but only type 0 is parsed.
        if (data.length >= 20) {
            responseType = data[13];
            switch (responseType) {
                case 0: {
                    if (data.length < 24) break;
                    // The body length is the sum of the ints at offsets 16 and 20, and it must fit
                    // in the bytes after the 24-byte header.
                    int length = DataUtils.bytesToInt(data, 16) + DataUtils.bytesToInt(data, 20);
                    if (length > 0 && length <= data.length - 24) {
                        byte[] body = new byte[length];
                        System.arraycopy(data, 24, body, 0, length);
                        // 每条记录19字节：组号、防区号、状态、16字节名称
                        for (int i = 0; i < body.length / 19; i++) {
                            byte[] entry = new byte[19];
                            System.arraycopy(body, i * 19, entry, 0, 19);
                            byte[] nameBytes = new byte[16];
                            System.arraycopy(entry, 3, nameBytes, 0, 16);
                            // Bytes are signed, so a group byte of 128 or more arrives negative
                            // and updateAreaName sends it to the remote branch. The name is
                            // decoded with the platform default charset, then trimmed.
                            updateAreaName(entry[0], entry[1], entry[2], new String(nameBytes).trim());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * A state of 0 is ignored. Channel 0 or below searches the remotes by exact group and item,
     * and anything else searches the channels. The database and the item change only when the name
     * differs, and the adapter is notified in either case. Existing names must be non-null.
     */
    final void updateAreaName(int channel, int areaId, int state, String name) {
        if (state == 0) return;
        if (channel <= 0) {
            for (int i = 0; i < remoteItems.size(); i++)
                if (((DefenceArea) remoteItems.get(i)).getGroup() == channel && ((DefenceArea) remoteItems.get(i)).getItem() == areaId)
                    if (!((DefenceArea) remoteItems.get(i)).getName().equals(name)) {
                        DefenceAreaDao.updateDefenceAreaName(context, contact.contactId, name, state, channel, areaId);
                        ((DefenceArea) remoteItems.get(i)).setState(state);
                        ((DefenceArea) remoteItems.get(i)).setName(name);
                    }
            remoteAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < channelItems.size(); i++)
                if (((DefenceArea) channelItems.get(i)).getGroup() == channel && ((DefenceArea) channelItems.get(i)).getItem() == areaId)
                    if (!((DefenceArea) channelItems.get(i)).getName().equals(name)) {
                        DefenceAreaDao.updateDefenceAreaName(context, contact.contactId, name, state, channel, areaId);
                        ((DefenceArea) channelItems.get(i)).setState(state);
                        ((DefenceArea) channelItems.get(i)).setName(name);
                    }
            channelAdapter.notifyDataSetChanged();
        }
    }

    public final void showProgressDialog(String message) {
        // Any current dialog is dismissed first, so only one dialog is ever open.
        if (tipDialog != null) {
            tipDialog.dismissDialog();
            tipDialog = null;
        }
        tipDialog = new TipDialog(context, message, "", "", "");
        tipDialog.setDialogType(2);
        tipDialog.showLoadingDialog();
    }

    /**
     * Exact, case-sensitive match across both lists, remotes first; item names must be non-null.
     */
    public final boolean hasAreaName(String name) {
        for (int i = 0; i < remoteItems.size(); i++) {
            if (((DefenceArea) remoteItems.get(i)).getName().equals(name)) {
                return true;
            }
        }
        for (int i = 0; i < channelItems.size(); i++) {
            if (((DefenceArea) channelItems.get(i)).getName().equals(name)) {
                return true;
            }
        }
        return false;
    }


}
