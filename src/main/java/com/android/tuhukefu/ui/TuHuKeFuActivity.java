/*
 * Runs the customer-service chat screen in two phases. onCreate wires the views and registers this
 * activity with KeFuManager. Once the desk is known, from the extra or from the server, onKeFuInfo
 * caches it, fills the title and quick menu, opens the conversation and may post the host's form.
 * All sending goes through sendText or chooseCompleted: each builds a text message via
 * KeFuManager, adds the shared ext and appends it locally. onDestroy removes the message,
 * connection and host-text listeners and clears the visible flag.
 */
package com.android.tuhukefu.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.adapter.KeFuMessageAdapter;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.DynamicOrderBtnBean;
import com.android.tuhukefu.bean.InputTipsBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.QuickMsgBean;
import com.android.tuhukefu.bean.SelfHelpMenuBean;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.listener.KeFuMessageListener;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.adapter.KeFuInputTipsAdapter;
import com.android.tuhukefu.widget.adapter.KeFuQuickMenuAdapter;
import com.android.tuhukefu.widget.dialogframent.KeFuOrderChooseDialogFragment;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.kefu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with customer service (extras "params" and "keFuInfo"; without the info it is asked for): messages
 * of the channel KeFuManager is on, the quick menu, form cards, self-help menus, the order picker, and the server's
 * tips for the typed text (a tip tapped is sent).
 */
public class TuHuKeFuActivity extends FragmentActivity implements KeFuMessageListener, KeFuMessageItemClickListener,
        KeFuOrderChooseDialogFragment.KeFuOrderChooseCallback {

    /**
     * The backing list of messageAdapter; every change to it must be followed by
     * notifyDataSetChanged, as addMessage and onMessageRecall do.
     */
    private final List<KeFuMessage> messages = new ArrayList<>();
    private final List<QuickMsgBean> quickMsgs = new ArrayList<>();
    /**
     * The backing list of inputTipsAdapter; it is emptied on each edit and refilled by a server
     * answer that still matches the input.
     */
    private final List<InputTipsBean> inputTips = new ArrayList<>();
    private KeFuParams params;
    /**
     * Null until the desk is known; sendText ignores input while it is null.
     */
    private KeFuInfo keFuInfo;
    private TextView tvTitle;
    private ListView lvMessage;
    private EditText etInput;
    private KeFuMessageAdapter messageAdapter;
    private KeFuQuickMenuAdapter quickMenuAdapter;
    private ListView lvInputTips;
    private KeFuInputTipsAdapter inputTipsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kefu_activity_chat);
        params = (KeFuParams) getIntent().getSerializableExtra("params");
        // Without params the screen closes at once. onDestroy checks params as well, so no
        // unregistering is attempted for a screen that registered nothing.
        if (params == null) {
            finish();
            return;
        }
        tvTitle = findViewById(R.id.tv_title);
        lvMessage = findViewById(R.id.lv_message);
        etInput = findViewById(R.id.et_input);
        messageAdapter = new KeFuMessageAdapter(this, messages, this);
        lvMessage.setAdapter(messageAdapter);
        RecyclerView rvQuickMenu = findViewById(R.id.rv_quick_menu);
        rvQuickMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        quickMenuAdapter = new KeFuQuickMenuAdapter(this, quickMsgs);
        quickMenuAdapter.setOnItemClickListener(this::onQuickMenuClick);
        rvQuickMenu.setAdapter(quickMenuAdapter);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            sendText(etInput.getText().toString());
            etInput.setText("");
        });
        lvInputTips = findViewById(R.id.lv_input_tips);
        inputTipsAdapter = new KeFuInputTipsAdapter(this, inputTips);
        lvInputTips.setAdapter(inputTipsAdapter);
        // A tapped tip is sent as the user's message. Clearing the box then fires the watcher with
        // empty text, which empties and hides the tip list.
        lvInputTips.setOnItemClickListener((parent, view, position, id) -> {
            sendText(inputTips.get(position).getContent());
            etInput.setText("");
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including setText from code, restarts the tip lookup with the
                // trimmed text.
                showInputTips(s.toString().trim());
            }
        });

        KeFuManager manager = KeFuManager.getInstance();
        manager.setKeFuParams(params);
        manager.setChatUIVisible(true);
        manager.addMessageListener(this);
        manager.registerKeFuSessionListener();
        // When the connection is taken over or lost, a toast is shown and the screen closes, which
        // runs the cleanup in onDestroy.
        manager.registerConnectionListener(() -> {
            KeFuCommonUtils.showShortToast(this, "客服连接已断开，请重新进入");
            finish();
        });
        // Text pushed by the host replaces the content of the input box; the userId argument is
        // not used.
        manager.addHostSetMessageListener((userId, message) -> etInput.setText(message));
        // A desk passed in the extra skips the server call; otherwise the desk is fetched with the
        // params and the manager's current user.
        keFuInfo = (KeFuInfo) getIntent().getSerializableExtra("keFuInfo");
        if (keFuInfo != null) {
            onKeFuInfo();
        } else {
            KeFuClient.getInstance().getKeFuInfo(params, manager.getCurrentUser(), new ResultCallback<ApiResponseBean<KeFuInfo>>() {
                @Override
                public void onSuccess(ApiResponseBean<KeFuInfo> bean) {
                    // Only a success flag with a non-null result counts. Otherwise the server's
                    // error message is shown if there is one, else a generic one, and the screen
                    // closes.
                    if (bean != null && bean.isSuccess() && bean.getResult() != null) {
                        keFuInfo = bean.getResult();
                        onKeFuInfo();
                    } else {
                        fail(bean == null || bean.getError() == null ? "获取客服失败" : bean.getError().getMessage());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed request also closes the screen through fail.
                    fail("获取客服失败，请检查技能组配置后再试");
                }
            });
        }
    }

    /** The desk is known: title, quick menu, conversation; the service hears that the chat started. */
    private void onKeFuInfo() {
        KeFuManager manager = KeFuManager.getInstance();
        // Set before any send below, so the messages sent from here on carry this desk.
        KeFuCache.getInstance().setKeFuInfo(keFuInfo);
        tvTitle.setText(keFuInfo.getSkillGroupDisplayName());
        if (keFuInfo.getQuickMsgList() != null) {
            // quickMsgs is only appended to; onKeFuInfo runs once per screen, so entries are not
            // duplicated.
            quickMsgs.addAll(keFuInfo.getQuickMsgList());
            quickMenuAdapter.notifyDataSetChanged();
        }
        // The conversation with the service's IM number is created before it is marked read and
        // before the start command is sent to it.
        manager.createConversation(keFuInfo.getImServiceNumber());
        manager.markAllMessagesAsRead();
        manager.sendStartChatCmdMessage(keFuInfo.getImServiceNumber());
        if (!TextUtils.isEmpty(params.getNoKeFuHint()))
            KeFuCommonUtils.showShortToast(this, params.getNoKeFuHint());
        // A form the host hands in shows as the user's message; it is sent only with autoSend.
        if (params.getDynamicForm() != null && (params.isAutoShow() || params.isAutoSend())) {
            // The form's title becomes the message text, and the full form travels as JSON in the
            // "dynamicForm" attribute.
            KeFuMessage form = manager.getTextMessage(params.getDynamicForm().getTitle(), keFuInfo.getImServiceNumber());
            if (form != null) {
                form.setAttribute("dynamicForm", JsonUtils.serialize(params.getDynamicForm()));
                // With autoShow alone the message is only appended locally. A null message from
                // getTextMessage skips both sending and showing.
                if (params.isAutoSend())
                    manager.sendMessage(manager.addExtToMessage(form));
                addMessage(form);
            }
        }
    }

    private void fail(String message) {
        KeFuCommonUtils.showShortToast(this, message);
        finish();
    }

    private void sendText(String content) {
        // Empty text is ignored, and so is any text while the desk is still unknown.
        if (TextUtils.isEmpty(content) || keFuInfo == null)
            return;
        KeFuManager manager = KeFuManager.getInstance();
        KeFuMessage message = manager.getTextMessage(content, keFuInfo.getImServiceNumber());
        if (message == null)
            return;
        // addExtToMessage runs before sendMessage so the shared attributes go out with the
        // message; the local object is then shown.
        manager.sendMessage(manager.addExtToMessage(message));
        addMessage(message);
    }

    /** The server's tips for the text; an answer shows only while the input still holds that text. */
    private void showInputTips(String keyWord) {
        // Old tips are cleared and hidden first, so a list for earlier text never stays visible
        // under new text.
        inputTips.clear();
        inputTipsAdapter.notifyDataSetChanged();
        lvInputTips.setVisibility(View.GONE);
        if (TextUtils.isEmpty(keyWord))
            return;
        KeFuClient.getInstance().getInputTips(params.getSkillsGroupId(), keyWord, new ResultCallback<ApiResponseBean<List<InputTipsBean>>>() {
            @Override
            public void onSuccess(ApiResponseBean<List<InputTipsBean>> bean) {
                // Answers may return out of order, so one is used only while the box still holds
                // its keyword. For example, the user types "ab" then "abc", and the "ab" answer
                // arrives last: it is dropped because the box reads "abc".
                if (bean == null || bean.getResult() == null || !keyWord.equals(etInput.getText().toString().trim()))
                    return;
                inputTips.clear();
                inputTips.addAll(bean.getResult());
                inputTipsAdapter.setKeyWord(keyWord);
                inputTipsAdapter.notifyDataSetChanged();
                lvInputTips.setVisibility(inputTips.isEmpty() ? View.GONE : View.VISIBLE);
            }

            // A failed lookup leaves the tips hidden.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private void addMessage(KeFuMessage message) {
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        // Scrolls to the newest row, at index size - 1.
        lvMessage.setSelection(messages.size() - 1);
    }

    private void onQuickMenuClick(QuickMsgBean bean) {
        // An entry with a scene type opens the order picker; otherwise its content is sent as
        // text.
        if (!TextUtils.isEmpty(bean.getSceneType()))
            showOrderChoose(bean.getSceneType(), false);
        else
            sendText(bean.getContent());
    }

    private void showOrderChoose(String sceneType, boolean isSelfHelp) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneType", sceneType);
        bundle.putSerializable("keFuParams", params);
        // Tells the picker whether it was opened from a self-help menu (true) or from the quick
        // menu (false).
        bundle.putBoolean("isSelfHelp", isSelfHelp);
        KeFuOrderChooseDialogFragment dialog = KeFuOrderChooseDialogFragment.newInstance(bundle);
        dialog.setChooseCallback(this);
        dialog.show(getSupportFragmentManager());
    }

    /** A chosen order opens the button's page, or goes to the service as a message; cancel does nothing. */
    @Override
    public void chooseCompleted(String sceneType, String orderId, DynamicOrderBtnBean btnBean) {
        if (TextUtils.isEmpty(orderId))
            return;
        // A button with a jump url takes precedence: the link goes to the host and no message is
        // sent.
        if (btnBean != null && !TextUtils.isEmpty(btnBean.getJumpUrl())) {
            onUrlClick(btnBean.getJumpUrl());
            return;
        }
        KeFuManager manager = KeFuManager.getInstance();
        // The text is the button's sendMsg when it is set, otherwise the bare order id.
        KeFuMessage message = manager.getTextMessage(btnBean != null && !TextUtils.isEmpty(btnBean.getSendMsg()) ? btnBean.getSendMsg() : orderId,
                keFuInfo.getImServiceNumber());
        if (message == null)
            return;
        // The order id and scene type travel as attributes, separate from the text. They are set
        // before addExtToMessage hands ext over.
        message.setAttribute("orderId", orderId);
        message.setAttribute("sceneType", sceneType);
        manager.sendMessage(manager.addExtToMessage(message));
        addMessage(message);
    }

    @Override
    public void onMessageReceived(List<KeFuMessage> list) {
        for (KeFuMessage message : list) {
            // Each incoming message is acknowledged as read while the screen shows it, then
            // appended.
            KeFuManager.getInstance().ackMessageRead(message);
            addMessage(message);
        }
    }

    @Override
    public void onCmdMessageReceived(List<KeFuMessage> list) {
        // Commands are not shown; their content, which is the action for TigerTalk, goes to the
        // host's command handling with this activity.
        for (KeFuMessage message : list)
            KeFuManager.getInstance().cmdMessageCallback(this, message.getContent());
    }

    @Override
    public void onMessageChanged(KeFuMessage message, Object change) {
        // Redrawing is enough, since KeFuMessage reads its status from the wrapped message on
        // every call.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageRecall(TTMessage message) {
        // Iterates over a copy so that removing from messages cannot break the loop. Every entry
        // with the recalled id is removed, including one whose id came from the client-id
        // fallback.
        for (KeFuMessage kefuMessage : new ArrayList<>(messages)) {
            if (TextUtils.equals(kefuMessage.getMsgId(), message.getMsgId()))
                messages.remove(kefuMessage);
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageLose(String targetId, String sessionType, String fromType, long startSeq, long endSeq) {
    }

    @Override
    public void onSelfHelpMenuClick(SelfHelpMenuBean menu) {
        // Checks the scene type first, then the link; otherwise the entry's name is sent as text.
        if (!TextUtils.isEmpty(menu.getSceneType()))
            showOrderChoose(menu.getSceneType(), true);
        else if (!TextUtils.isEmpty(menu.getUrl()))
            onUrlClick(menu.getUrl());
        else
            sendText(menu.getName());
    }

    @Override
    public void onFromClick(String content) {
        sendText(content);
    }

    @Override
    public void onUrlClick(String url) {
        // Quick-menu, self-help and order-button links all end up here and go to KeFuManager with
        // this activity.
        KeFuManager.getInstance().urlMessageClickCallback(url, this);
    }

    @Override
    public void notifyMessageList() {
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the early finish in onCreate, where nothing was registered.
        if (params == null)
            return;
        KeFuManager manager = KeFuManager.getInstance();
        // Messages that arrived while the screen was open are marked read before the listeners are
        // removed.
        manager.markAllMessagesAsRead();
        manager.removeMessageListener();
        manager.removeConnectionListener();
        manager.removeHostSetMessageListener();
        manager.setChatUIVisible(false);
    }
}
