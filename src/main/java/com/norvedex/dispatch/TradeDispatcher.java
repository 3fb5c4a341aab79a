/*
 * Turns one TransactionRequest into one running trade. The constructor reads the request's trade
 * type, and most branches build a trade object from com.norvedex.trade with the same host lookup,
 * certificate and timeout, copy the request fields that trade needs, wire its callbacks to the
 * caller's TradeListener and start it. Some finish callbacks first detour through an automatic
 * void, a last-trace query or an order notice before the listener hears the outcome. Shared state
 * lives in static AipGlobalParams fields: most builders record their trade in mCurrentTrade, three
 * also raise isWaitingCard, and type 900 may replace callInParameter, which the order builders
 * read later. Types 909, 913, 914 and 923 depend on that ordering, since they only resume a
 * TransferTrade already held in mCurrentTrade.
 */
package com.norvedex.dispatch;

import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.CallInParameter;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.trade.ReaderTrade;
import com.norvedex.trade.MacPrintTrade;
import com.norvedex.trade.IcCardTrade;
import com.norvedex.trade.CreditCardPaySearchTrade;
import com.norvedex.trade.TransferSearchTrade;
import com.norvedex.trade.TelephoneRechargeNewSearchTrade;
import com.norvedex.trade.TelephoneRechargeSearchTrade;
import com.norvedex.trade.OrderInfoTrade2;
import com.norvedex.trade.EmvTradeProcessor;
import com.norvedex.trade.TelephoneRechargeNewTrade;
import com.norvedex.trade.TelephoneRechargeTrade;
import com.norvedex.trade.OrderPayTrade;
import com.norvedex.trade.TradeCallbacks.TradeFinishListener;
import com.norvedex.trade.TradeCallbacks.TradeListener;
import com.norvedex.trade.TradeCallbacks.TradeProgressListener;
import com.norvedex.trade.TradeCallbacks.TradeStartListener;
import com.norvedex.trade.TransferTrade;
import com.norvedex.trade.VoidTrade;
import com.norvedex.trade.OrderConsumeVoidTrade;
import com.norvedex.trade.BalanceTrade;
import com.norvedex.trade.OnlineTrade;
import com.norvedex.trade.MemberTrade;
import com.norvedex.trade.BusinessQueryTrade;
import com.norvedex.trade.MallOrderTrade;
import com.norvedex.trade.ConsumeTrade;
import com.norvedex.trade.CreditCardPayTrade;
import com.norvedex.trade.AccountRechargeTrade;
import com.norvedex.trade.SuperTransferTrade;
import com.norvedex.trade.DefaultTrade;
import com.norvedex.trade.TradeTask;
import com.norvedex.trade.OnlineTrade2;
import com.norvedex.trade.PrintSalesSlipTrade;
import com.norvedex.trade.LastTraceQueryTrade;
import com.norvedex.trade.RevokeTrade;
import com.norvedex.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; creating an instance is what runs a request, and every outcome reaches the
 * caller only through the TradeListener callbacks wired below. The public per-type methods can
 * also be called directly, but then the caller must supply a Handler of its own.
 */
public class TradeDispatcher {

    /**
     * The Handler is created before the null check and binds to the calling thread's Looper, so
     * construction must happen on a thread that has one, even for a null request, or Android
     * throws. A null request or a type matched by no case returns without calling the listener at
     * all, so a caller waiting for a callback gets none.
     */
    public TradeDispatcher(TransactionRequest request, TradeListener listener) {
        Handler handler = new Handler();
        if (request == null) {
            return;
        }
        // The int type selects exactly one branch; for example 939 and 940 both reach
        // startCardTransfer, which copies the type onto the trade unchanged, so the trade still
        // knows which of the two arrived.
        int type = request.getTradeType();
        // Many builders hard-code their own type on the trade, so the value matched here is not
        // always the one sent on: 9271 and 9011 produce trades tagged 927, while 928 and 9261
        // produce trades tagged 926.
        switch (type) {
            case 903:
                Revoke(request, handler, listener);
                break;
            case 902:
                Void(request, handler, listener);
                break;
            case 901:
                Consume(request, handler, listener);
                break;
            case 905:
                Balance(request, handler, listener);
                break;
            // These four types build nothing and use no Handler; they only act when an earlier
            // call left a TransferTrade in AipGlobalParams.mCurrentTrade.
            case 909:
            case 913:
            case 914:
            case 923:
                // continues the transfer trade that is already running
                Transfer(request, listener);
                break;
            // Both types share TaxiPay, which copies request.getTradeType() onto the trade, so 929
            // and 934 stay distinguishable after dispatch.
            case 929:
            case 934:
                TaxiPay(request, handler, listener);
                break;
            case 900:
                // When isOther is set, the global callInParameter is replaced by a fresh one
                // holding only the request's trade origin and its key, so any arg stored there
                // before is dropped. This happens before the member trade is built, and the
                // replacement stays in place for every later request.
                if (AipGlobalParams.isOther){
                    AipGlobalParams.callInParameter = new CallInParameter();
                    AipGlobalParams.callInParameter.setTradeOrin(request.getTradeOrin());
                    AipGlobalParams.callInParameter.setTradeOrinKey(request.getTradeOrinKey());
                }
                startMemberTrade(request, handler, listener);
                break;
            case 910:
                startOrderPay(request, handler, listener);
                break;
            case 911:
                CreditCardPay(request, handler, listener);
                break;
            case 912:
                CreditCardPaySerach(request, handler, listener);
                break;
            case 916:
                TelRecharge(request, handler, listener);
                break;
            case 917:
                TelephoneRechargeSearch(request, handler, listener);
                break;
            case 919:
                TelephoneRechargeNewSearch(request, handler, listener);
                break;
            case 915:
                TransferSuperSearch(request, handler, listener);
                break;
            case 918:
                TelephoneRechargeNew(request, handler, listener);
                break;
            case 930:
                Cash(request, handler, listener);
                break;
            case 935:
                startDeviceTrace(request, listener);
                break;
            case 933:
                startAccountTransfer(request, listener, handler);
                break;
            case 939:
            case 940:
                startCardTransfer(request, listener, handler);
                break;
            case 932:
                startEntryModeTrade(request, listener, handler);
                break;
            case 938:
                startEntryModeRefund(request, listener, handler);
                break;
            case 936://刷卡器状态下获取最后一笔交易数据
                startDeviceTraceLast(request, listener);
                break;
            case 941://账户充值
                startAccountRecharge(request, listener, handler);
                break;
            case 9261: //订单详情查询
                startOrderInfoQuery(request, handler, listener);
                break;
            case 942://刷卡器环境交易等待界面
                startCardWaitTrade(request, listener, handler);
                break;
            case 943: //卡号冲正
                startPanReversal(request, handler, listener);
                break;
            case 928: //商户订单查询
                // The JSON-driven builders declare JSONException. Catching it here means a bad arg
                // only prints a stack trace: the exception escapes before start() is reached, so
                // the trade never runs and the listener receives no callback.
                try {
                    startMerchantOrderQuery(request, listener, handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 937:
                try {
                    startBusinessQuery(request, listener, handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 927://订单交易
                // A JSONException from OrderConsume comes from its arg parsing, which runs before
                // any listener is wired, so nothing is reported back to the caller.
                try {
                    OrderConsume(request, handler, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9271://订单交易撤销
                try {
                    OrderConsumeVoid(request, handler, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 944:
                try {
                    startOrderScanCode(request, listener, handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9011:
                // 商户订单消费
                ConsumeOrder(request, handler, listener);
                break;
            // Unlisted types, such as 926, which some builders set on their trades internally, do
            // nothing here.
            default:
                break;
        }
    }

    /**
     * Reached through 9261 but tags the trade 926. Unlike most builders it does not record the
     * trade in AipGlobalParams.mCurrentTrade, and it begins with
     * startSend(request.getOrderInfo()), so the order info is handed over at send time rather than
     * through a setter. The finish callbacks forward straight to the listener with no void or
     * follow-up query.
     */
    private void startOrderInfoQuery(TransactionRequest request, Handler handler, final TradeListener listener) {
        // The constructor arguments repeat across the network builders: the host string resolved
        // through AnalysisDomain.analysisDomain, the fixed 29100, the global certificate with its
        // fixed string, the timeout, and the request's device info and context plus the
        // dispatcher's Handler. The timeout is AipGlobalParams.SOCKETTIMEOUT multiplied by 1000,
        // so a setting of 30 arrives as 30000.
        OrderInfoTrade2 orderInfoTrade = new OrderInfoTrade2(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        orderInfoTrade.setTradeType(926);
        // Each of the three callbacks forwards to the same-named method on the outer listener, so
        // the caller sees this trade's start, progress and finish events exactly as the trade
        // raises them.
        orderInfoTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        orderInfoTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        orderInfoTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        orderInfoTrade.startSend(request.getOrderInfo());
    }


    /**
     * Tags the trade 900 and copies only the member number before start(). No signature, receipt
     * or paper listener is attached, and the trade is not stored in AipGlobalParams.mCurrentTrade,
     * so whichever trade was current before stays there while this one runs.
     */
    private void startMemberTrade(TransactionRequest request, Handler handler, final TradeListener listener) {
        final MemberTrade memberTrade = new MemberTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        // A null member number is skipped, leaving the trade's own member field as the trade
        // initialised it.
        if (request.getMember_no() != null)
            memberTrade.setMember_no(request.getMember_no());
        memberTrade.setTradeType(900);
        if (request.getMember_no() != null)
            memberTrade.setMember_no(request.getMember_no());
        memberTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        memberTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });

        memberTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        memberTrade.start();
    }

    /**
     * Dispatched for 910. The order number handed to the trade comes from request.getOrderId(),
     * whereas Consume takes getOrder_num(), so a caller must fill the field that matches the type
     * it sends.
     */
    private void startOrderPay(TransactionRequest request, Handler handler, final TradeListener listener) {
        final OrderPayTrade orderPayTrade = new OrderPayTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        orderPayTrade.setTradeType(910);
        orderPayTrade.setBusinessCode(request.getBusinessCode());
        orderPayTrade.setOrderNumber(request.getOrderId());
        orderPayTrade.setAmount(request.getAmount());
        if (request.getMember_no() != null) {
            orderPayTrade.setMember_no(request.getMember_no());
        }
        orderPayTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        orderPayTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });

        // Both outcomes are checked for isNeedVoid first. When it is set, the result, the outer
        // listener and request.getInsStream() go to orderPayTrade.doAutoVoid and this callback
        // reports nothing itself, so the listener only hears what doAutoVoid reports. Because the
        // check also runs on success, a flagged successful result is never passed to onTradeResult
        // from here.
        orderPayTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    orderPayTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else
                    listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    orderPayTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else
                    listener.onTradeResult(aTradeResult);
            }
        });
        // The signature and receipt listeners come from the request; no paper listener is attached
        // to this trade.
        orderPayTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        orderPayTrade.setRequestReceiptListener(null);
        orderPayTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        // Recording the trade globally before start() replaces whatever was current, so a
        // TransferTrade waiting to be resumed through 909, 913, 914 or 923 is no longer reachable
        // after this call; the same holds for every builder that writes mCurrentTrade.
        AipGlobalParams.mCurrentTrade = orderPayTrade;
        orderPayTrade.start();
    }

    /**
     * Serves 929 and 934 and keeps whichever arrived as the trade type. It is the only builder
     * that passes a discount and a communication listener from the request. Its start callback is
     * left empty, so the outer listener never receives onTradeStart for these types, though
     * progress and finish events still arrive.
     */
    public void TaxiPay(TransactionRequest request, Handler handler, final TradeListener listener) {
        final EmvTradeProcessor emvTradeProcessor = new EmvTradeProcessor(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        emvTradeProcessor.setBusinessCode(request.getBusinessCode());
        emvTradeProcessor.setTradeType(request.getTradeType());
        emvTradeProcessor.setAmount(request.getAmount());
        emvTradeProcessor.setDiscount(request.getDiscount());
        if (request.getMember_no() != null)
            emvTradeProcessor.setMember_no(request.getMember_no());
        emvTradeProcessor.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {

            }
        });
        emvTradeProcessor.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        // Same void hand-off as in startOrderPay: a result flagged isNeedVoid goes to
        // emvTradeProcessor.doAutoVoid instead of the listener, on failure and on success alike.
        emvTradeProcessor.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    emvTradeProcessor.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    emvTradeProcessor.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeResult(aTradeResult);
                }
            }
        });
        // Communication, receipt and paper listeners are taken from the request here, but no
        // signature listener is attached to this trade.
        emvTradeProcessor.setRequestCommListener(request.getCommunicationHandlerListener());
        emvTradeProcessor.setRequestReceiptListener(null);
        emvTradeProcessor.setRequestReceiptListener(request.getReceiptHandlerListener());
        emvTradeProcessor.setRequestPaperListener(request.getRequestPaperListener());
        AipGlobalParams.mCurrentTrade = emvTradeProcessor;
        emvTradeProcessor.start();
    }

    /**
     * Dispatched for 901 and tags the trade 901. Amount, business code and the request's order_num
     * are copied, and a null member number leaves the trade's field untouched. Signature, receipt
     * and paper listeners are attached, and flagged results take the same isNeedVoid hand-off as
     * the other payment builders.
     */
    public void Consume(TransactionRequest request, Handler handler, final TradeListener listener) {
        final ConsumeTrade consumeTrade = new ConsumeTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        if (request.getMember_no() != null)
            consumeTrade.setMember_no(request.getMember_no());
        consumeTrade.setAmount(request.getAmount());
        consumeTrade.setBusinessCode(request.getBusinessCode());
        consumeTrade.setTradeType(901);
        consumeTrade.setOrderNumber(request.getOrder_num());
        consumeTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        consumeTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        // A result with isNeedVoid set goes to consumeTrade.doAutoVoid together with the listener
        // and input stream; only unflagged results reach onTradeFailed or onTradeResult directly.
        consumeTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    consumeTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    consumeTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeResult(aTradeResult);
                }
            }
        });
        consumeTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        consumeTrade.setRequestReceiptListener(null);
        consumeTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        consumeTrade.setRequestPaperListener(request.getRequestPaperListener());
        AipGlobalParams.mCurrentTrade = consumeTrade;
        consumeTrade.start();
    }

    /**
     * Reached through 9011 and differs from Consume only in tagging the trade 927 instead of 901;
     * every other setter and callback is the same, so a change to one of the two usually has to be
     * mirrored in the other.
     */
    public void ConsumeOrder(TransactionRequest request, Handler handler, final TradeListener listener) {
        final ConsumeTrade consumeTrade = new ConsumeTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        if (request.getMember_no() != null)
            consumeTrade.setMember_no(request.getMember_no());
        consumeTrade.setAmount(request.getAmount());
        consumeTrade.setBusinessCode(request.getBusinessCode());
        consumeTrade.setTradeType(927);
        consumeTrade.setOrderNumber(request.getOrder_num());
        consumeTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        consumeTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        consumeTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    consumeTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    consumeTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeResult(aTradeResult);
                }
            }
        });
        consumeTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        consumeTrade.setRequestReceiptListener(null);
        consumeTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        consumeTrade.setRequestPaperListener(request.getRequestPaperListener());
        AipGlobalParams.mCurrentTrade = consumeTrade;
        consumeTrade.start();
    }

    /**
     * Reached through 9271. The business code and additional JSON come from one of three sources
     * chosen below; the trade is then tagged with order type "2502", trans code "927", the trade
     * flag and type 927, plus the request's order id and amount. Any JSONException from the parse
     * escapes before start(), so the trade never runs.
     */
    public void OrderConsumeVoid(TransactionRequest request, Handler handler, final TradeListener listener)
            throws JSONException {
        final OrderConsumeVoidTrade orderConsumeVoidTrade = new OrderConsumeVoidTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        // With isOther set, or with no callInParameter at all, the request's own business code and
        // TNL data are used. Otherwise, if the global callInParameter's arg is non-empty, the text
        // parsed is request.getArg(), not the global one, and it must be a JSON object with a
        // "businesscode" string and an "add_data" object, which is serialised back with
        // toString(). If the global arg is empty, neither value is set.
        if (AipGlobalParams.isOther) {
            orderConsumeVoidTrade.setBusinessCode(request.getBusinessCode());
            orderConsumeVoidTrade.setAddJsonString(request.getTNLData());
        } else if (AipGlobalParams.callInParameter == null) {
            orderConsumeVoidTrade.setBusinessCode(request.getBusinessCode());
            orderConsumeVoidTrade.setAddJsonString(request.getTNLData());
        } else if (!AipGlobalParams.callInParameter.getArg().equals("")) {
            // JSONObject throws JSONException when the text is not an object, and getString or
            // getJSONObject throw when a key is absent or of the wrong type; for example
            // {"businesscode":"X"} without add_data fails on the second call, after the business
            // code has already been set on the trade.
            JSONObject object = new JSONObject(request.getArg());
            orderConsumeVoidTrade.setBusinessCode(object.getString("businesscode"));
            orderConsumeVoidTrade.setAddJsonString(object.getJSONObject("add_data").toString());
        }
        // order_num is copied only when present, while the order id is copied even when null.
        if (request.getOrder_num() != null) {
            orderConsumeVoidTrade.setOrder_num(request.getOrder_num());
        }
        orderConsumeVoidTrade.setOrder_no(request.getOrderId());
        orderConsumeVoidTrade.setOrder_type("2502");
        orderConsumeVoidTrade.setTrans_code("927");
        orderConsumeVoidTrade.setTrade(true);
        orderConsumeVoidTrade.setTradeType(927);
        orderConsumeVoidTrade.setAmount(request.getAmount());
        if (request.getMember_no() != null) {
            orderConsumeVoidTrade.setMember_no(request.getMember_no());
        }
        orderConsumeVoidTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        orderConsumeVoidTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });

        // Flagged results go to orderConsumeVoidTrade.doAutoVoid on both paths, so the listener
        // hears such outcomes only through that call.
        orderConsumeVoidTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    orderConsumeVoidTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    orderConsumeVoidTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeResult(aTradeResult);
                }
            }
        });
        // Signature and receipt listeners come from the request; this trade gets no paper
        // listener.
        orderConsumeVoidTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        orderConsumeVoidTrade.setRequestReceiptListener(null);
        orderConsumeVoidTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        AipGlobalParams.mCurrentTrade = orderConsumeVoidTrade;
        orderConsumeVoidTrade.start();
    }

    /**
     * Reached through 927. Builds a TradeTask with the same source selection and order fields as
     * OrderConsumeVoid (order type "2502", trans code "927", type 927, order id, amount), so the
     * two differ only in the trade class created, and both use the isNeedVoid hand-off.
     */
    public void OrderConsume(TransactionRequest request, Handler handler, final TradeListener listener) throws JSONException {
        final TradeTask tradeTask = new TradeTask(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        // Same three-way choice as in OrderConsumeVoid: the request's values when isOther is set
        // or callInParameter is null, otherwise the parsed request.getArg() when the global arg is
        // non-empty, and nothing at all when it is empty.
        if (AipGlobalParams.isOther) {
            tradeTask.setBusinessCode(request.getBusinessCode());
            tradeTask.setAddJsonString(request.getTNLData());
        } else if (AipGlobalParams.callInParameter == null) {
            tradeTask.setBusinessCode(request.getBusinessCode());
            tradeTask.setAddJsonString(request.getTNLData());
        } else if (!AipGlobalParams.callInParameter.getArg().equals("")) {
            JSONObject object = new JSONObject(request.getArg());
            tradeTask.setBusinessCode(object.getString("businesscode"));
            tradeTask.setAddJsonString(object.getJSONObject("add_data").toString());
        }
        if (request.getOrder_num() != null) {
            tradeTask.setOrder_num(request.getOrder_num());
        }
        tradeTask.setOrder_no(request.getOrderId());
        tradeTask.setOrder_type("2502");
        tradeTask.setTrans_code("927");
        tradeTask.setTrade(true);
        tradeTask.setTradeType(927);
        tradeTask.setAmount(request.getAmount());
        if (request.getMember_no() != null) {
            tradeTask.setMember_no(request.getMember_no());
        }
        tradeTask.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        tradeTask.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });

        tradeTask.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    tradeTask.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    tradeTask.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeResult(aTradeResult);
                }
            }
        });
        tradeTask.setRequestSignatureListener(request.getSignatureHandlerListener());
        tradeTask.setRequestReceiptListener(null);
        tradeTask.setRequestReceiptListener(request.getReceiptHandlerListener());
        AipGlobalParams.mCurrentTrade = tradeTask;
        tradeTask.start();
    }

    /**
     * Reached through 928 but tags the trade 926 with order type "2101". Merchant id, terminal id
     * and order id come from the request, and the member number is copied even when null. Business
     * code and add data follow the same three-way choice as the order builders, through
     * setBusiness_code on this class.
     */
    private void startMerchantOrderQuery(TransactionRequest request, final TradeListener listener, Handler handler)
            throws JSONException {
        final MallOrderTrade mallOrderTrade = new MallOrderTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        mallOrderTrade.setMember_no(request.getMember_no());
        mallOrderTrade.setTradeType(926);
        mallOrderTrade.setMerchant_id(request.getMerchant_id());
        mallOrderTrade.setTerminal_id(request.getTerminal_id());
        mallOrderTrade.setOrder_no(request.getOrderId());
        mallOrderTrade.setOrder_type("2101");
        if (AipGlobalParams.isOther) {
            mallOrderTrade.setBusiness_code(request.getBusinessCode());
            mallOrderTrade.setAddJsonString(request.getTNLData());
        } else if (AipGlobalParams.callInParameter == null) {
            mallOrderTrade.setBusiness_code(request.getBusinessCode());
            mallOrderTrade.setAddJsonString(request.getTNLData());
        } else if (!AipGlobalParams.callInParameter.getArg().equals("")) {
            JSONObject object = new JSONObject(request.getArg());
            mallOrderTrade.setBusiness_code(object.getString("businesscode"));
            mallOrderTrade.setAddJsonString(object.getJSONObject("add_data").toString());
        }
        mallOrderTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        mallOrderTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        // Finish callbacks forward directly, with no void or follow-up query, and no signature,
        // receipt or paper listener is attached.
        mallOrderTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        AipGlobalParams.mCurrentTrade = mallOrderTrade;
        mallOrderTrade.start();
    }

    /**
     * Reached through 937 and passes the request's type through, so the trade is tagged 937. Only
     * member number (even when null) and business code are copied; no signature, receipt or paper
     * listener is attached, and results are forwarded unchanged.
     */
    private void startBusinessQuery(TransactionRequest request, final TradeListener listener, Handler handler)
            throws JSONException {
        final BusinessQueryTrade businessQueryTrade = new BusinessQueryTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        businessQueryTrade.setMember_no(request.getMember_no());
        businessQueryTrade.setTradeType(request.getTradeType());
        businessQueryTrade.setBusiness_code(request.getBusinessCode());
        businessQueryTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        businessQueryTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        businessQueryTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        AipGlobalParams.mCurrentTrade = businessQueryTrade;
        businessQueryTrade.start();
    }

    /**
     * Dispatched for 916: copies business code, telephone and amount, attaches signature and
     * receipt listeners, and forwards results directly; isNeedVoid is not checked on this trade's
     * results.
     */
    public void TelRecharge(TransactionRequest request, Handler handler, final TradeListener listener) {
        final TelephoneRechargeTrade telephoneRechargeTrade = new TelephoneRechargeTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        telephoneRechargeTrade.setTradeType(916);
        telephoneRechargeTrade.setBusinessCode(request.getBusinessCode());
        telephoneRechargeTrade.setTelephone(request.getTelephone());
        telephoneRechargeTrade.setAmount(request.getAmount());
        if (request.getMember_no() != null) {
            telephoneRechargeTrade.setMember_no(request.getMember_no());
        }
        telephoneRechargeTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        telephoneRechargeTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        telephoneRechargeTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        telephoneRechargeTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        telephoneRechargeTrade.setRequestReceiptListener(null);
        telephoneRechargeTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        AipGlobalParams.mCurrentTrade = telephoneRechargeTrade;
        telephoneRechargeTrade.start();
    }


    /**
     * Resumes rather than creates. When AipGlobalParams.mCurrentTrade holds a TransferTrade, its
     * start, progress and finish listeners are replaced by ones forwarding to this request's
     * listener, its signature and receipt listeners are swapped for this request's, and
     * onEnterTransfer() resumes it. If the current trade is of another class, or null (instanceof
     * is false for null), nothing happens and the listener is never called.
     */
    public void Transfer(TransactionRequest request, final TradeListener listener) {
        if (AipGlobalParams.mCurrentTrade instanceof TransferTrade) {
            final TransferTrade mCurrentTrade = (TransferTrade) AipGlobalParams.mCurrentTrade;
            // Only the member number is taken from the new request; amount, business code and the
            // trade's other fields are not touched here.
            if (request.getMember_no() != null)
                mCurrentTrade.setMember_no(request.getMember_no());
            mCurrentTrade.setTradeStartListener(new TradeStartListener() {
                @Override
                public void onTradeStart() {
                    listener.onTradeStart();
                }
            });
            mCurrentTrade.setTradeProgressListener(new TradeProgressListener() {
                @Override
                public void onTradeProgress(String aTradeProgress) {
                    listener.onTradeProgress(aTradeProgress);
                }
            });
            mCurrentTrade.setTradeFinishListener(new TradeFinishListener() {
                @Override
                public void onTradeFailed(TradeResult aTradeResult) {
                    listener.onTradeFailed(aTradeResult);
                }

                @Override
                public void onTradeResult(TradeResult aTradeResult) {
                    listener.onTradeResult(aTradeResult);
                }
            });
            mCurrentTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
            mCurrentTrade.setRequestReceiptListener(null);
            mCurrentTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
            // The listeners are swapped before onEnterTransfer() so that events the resumed trade
            // raises from then on reach this request's listener instead of the previous one.
            mCurrentTrade.onEnterTransfer();
        }
    }


    /**
     * Dispatched for 911: copies business code, amount and the second account, and sets onlyGetPan
     * to false before start. Signature and receipt listeners are attached and results go straight
     * to the listener.
     */
    public void CreditCardPay(TransactionRequest request, Handler handler, final TradeListener listener) {
        final CreditCardPayTrade creditCardPayTrade = new CreditCardPayTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        creditCardPayTrade.setTradeType(911);
        creditCardPayTrade.setBusinessCode(request.getBusinessCode());
        creditCardPayTrade.setOnlyGetPan(false);
        creditCardPayTrade.setAmount(request.getAmount());
        if (request.getMember_no() != null)
            creditCardPayTrade.setMember_no(request.getMember_no());
        creditCardPayTrade.setAccount2(request.getAccount2());
        creditCardPayTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        creditCardPayTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        creditCardPayTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        creditCardPayTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        creditCardPayTrade.setRequestReceiptListener(null);
        creditCardPayTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        AipGlobalParams.mCurrentTrade = creditCardPayTrade;
        creditCardPayTrade.start();
    }

    /**
     * Dispatched for 912: a query built on the request's date and old trace, sent with a fixed
     * amount of "0.00" rather than the request's amount. Only the three callback listeners are
     * attached, with no signature or receipt listener.
     */
    public void CreditCardPaySerach(TransactionRequest request, Handler handler, final TradeListener listener) {
        final CreditCardPaySearchTrade creditCardPaySearchTrade = new CreditCardPaySearchTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000,
                request.getDeviceInfo(), request.getContext(), handler);
        creditCardPaySearchTrade.setTradeType(912);
        creditCardPaySearchTrade.setBusinessCode(request.getBusinessCode());
        creditCardPaySearchTrade.setAmount("0.00");
        creditCardPaySearchTrade.setDate(request.getDate());
        if (request.getMember_no() != null)
            creditCardPaySearchTrade.setMember_no(request.getMember_no());
        creditCardPaySearchTrade.setOldTrace(request.getOldTrace());
        creditCardPaySearchTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        creditCardPaySearchTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        creditCardPaySearchTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        AipGlobalParams.mCurrentTrade = creditCardPaySearchTrade;
        creditCardPaySearchTrade.start();
    }

    /**
     * Dispatched for 917 with the same shape as CreditCardPaySerach, date and old trace, but no
     * amount is set on this trade.
     */
    public void TelephoneRechargeSearch(TransactionRequest request, Handler handler, final TradeListener listener) {
        final TelephoneRechargeSearchTrade telephoneRechargeSearchTrade = new TelephoneRechargeSearchTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000,
                request.getDeviceInfo(), request.getContext(), handler);
        telephoneRechargeSearchTrade.setTradeType(917);
        telephoneRechargeSearchTrade.setBusinessCode(request.getBusinessCode());
        telephoneRechargeSearchTrade.setDate(request.getDate());
        if (request.getMember_no() != null)
            telephoneRechargeSearchTrade.setMember_no(request.getMember_no());
        telephoneRechargeSearchTrade.setOldTrace(request.getOldTrace());
        telephoneRechargeSearchTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        telephoneRechargeSearchTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        telephoneRechargeSearchTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        AipGlobalParams.mCurrentTrade = telephoneRechargeSearchTrade;
        telephoneRechargeSearchTrade.start();
    }

    /**
     * Dispatched for 915: date and old trace as for the other searches, plus the request's paper
     * listener, which is the only request-supplied listener this query receives.
     */
    public void TransferSuperSearch(TransactionRequest request, Handler handler, final TradeListener listener) {
        final TransferSearchTrade transferSearchTrade = new TransferSearchTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        transferSearchTrade.setTradeType(915);
        transferSearchTrade.setBusinessCode(request.getBusinessCode());
        transferSearchTrade.setDate(request.getDate());
        if (request.getMember_no() != null)
            transferSearchTrade.setMember_no(request.getMember_no());
        transferSearchTrade.setOldTrace(request.getOldTrace());
        transferSearchTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        transferSearchTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        transferSearchTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        transferSearchTrade.setRequestPaperListener(request.getRequestPaperListener());
        AipGlobalParams.mCurrentTrade = transferSearchTrade;
        transferSearchTrade.start();
    }

    /**
     * Dispatched for 902: names the earlier trade by getRetriRefNum() and the old trace number,
     * along with amount and business code. Its start callback is empty, so the listener gets no
     * onTradeStart, and a result flagged isNeedVoid goes to voidTrade.doAutoVoid rather than being
     * reported here.
     */
    public void Void(TransactionRequest request, Handler handler, final TradeListener listener) {
        final VoidTrade voidTrade = new VoidTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        voidTrade.setTradeType(902);
        voidTrade.setBusinessCode(request.getBusinessCode());
        voidTrade.setAmount(request.getAmount());
        voidTrade.setOldRetriRefNum(request.getRetriRefNum());
        voidTrade.setOldTraceNum(request.getOldTraceNum());
        if (request.getMember_no() != null)
            voidTrade.setMember_no(request.getMember_no());
        voidTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {

            }
        });
        voidTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        voidTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    voidTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    voidTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeResult(aTradeResult);
                }
            }
        });
        voidTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        voidTrade.setRequestReceiptListener(null);
        voidTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        AipGlobalParams.mCurrentTrade = voidTrade;
        voidTrade.start();
    }

    /**
     * Dispatched for 903 with the same reference fields as Void (through setOldTraceNumber on this
     * class), but its start callback is forwarded and there is no isNeedVoid check, so every
     * outcome reaches the listener directly.
     */
    public void Revoke(TransactionRequest request, Handler handler, final TradeListener listener) {
        final RevokeTrade revokeTrade = new RevokeTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        revokeTrade.setTradeType(903);
        revokeTrade.setBusinessCode(request.getBusinessCode());
        revokeTrade.setAmount(request.getAmount());
        revokeTrade.setOldRetriRefNum(request.getRetriRefNum());
        revokeTrade.setOldTraceNumber(request.getOldTraceNum());
        if (request.getMember_no() != null)
            revokeTrade.setMember_no(request.getMember_no());
        revokeTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        revokeTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        revokeTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        revokeTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        revokeTrade.setRequestReceiptListener(null);
        revokeTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        AipGlobalParams.mCurrentTrade = revokeTrade;
        revokeTrade.start();
    }

    /**
     * Dispatched for 905 with the amount fixed at "0.00" whatever the request holds; only a
     * signature listener is attached from the request, no receipt or paper listener.
     */
    public void Balance(TransactionRequest request, Handler handler, final TradeListener listener) {
        final BalanceTrade balanceTrade = new BalanceTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        balanceTrade.setTradeType(905);
        balanceTrade.setBusinessCode(request.getBusinessCode());
        balanceTrade.setAmount("0.00");
        if (request.getMember_no() != null)
            balanceTrade.setMember_no(request.getMember_no());
        balanceTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        balanceTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        balanceTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        balanceTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        AipGlobalParams.mCurrentTrade = balanceTrade;
        balanceTrade.start();
    }

    /**
     * Dispatched for 918 and identical in shape to TelRecharge, with business code, telephone,
     * amount and signature and receipt listeners, but building a TelephoneRechargeNewTrade.
     */
    public void TelephoneRechargeNew(TransactionRequest request, Handler handler, final TradeListener listener) {
        final TelephoneRechargeNewTrade telephoneRechargeNewTrade = new TelephoneRechargeNewTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        telephoneRechargeNewTrade.setTradeType(918);
        telephoneRechargeNewTrade.setBusinessCode(request.getBusinessCode());
        telephoneRechargeNewTrade.setTelephone(request.getTelephone());
        telephoneRechargeNewTrade.setAmount(request.getAmount());
        if (request.getMember_no() != null)
            telephoneRechargeNewTrade.setMember_no(request.getMember_no());
        telephoneRechargeNewTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        telephoneRechargeNewTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        telephoneRechargeNewTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        telephoneRechargeNewTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        telephoneRechargeNewTrade.setRequestReceiptListener(null);
        telephoneRechargeNewTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        AipGlobalParams.mCurrentTrade = telephoneRechargeNewTrade;
        telephoneRechargeNewTrade.start();
    }

    /**
     * Dispatched for 919: unlike the other searches it also carries the request's amount and pan
     * alongside date and old trace; no signature or receipt listener is attached.
     */
    public void TelephoneRechargeNewSearch(TransactionRequest request, Handler handler, final TradeListener listener) {
        final TelephoneRechargeNewSearchTrade telephoneRechargeNewSearchTrade = new TelephoneRechargeNewSearchTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        telephoneRechargeNewSearchTrade.setTradeType(919);
        telephoneRechargeNewSearchTrade.setBusinessCode(request.getBusinessCode());
        telephoneRechargeNewSearchTrade.setDate(request.getDate());
        telephoneRechargeNewSearchTrade.setOldTrace(request.getOldTrace());
        telephoneRechargeNewSearchTrade.setAmount(request.getAmount());
        telephoneRechargeNewSearchTrade.setPan(request.getPan());
        if (request.getMember_no() != null)
            telephoneRechargeNewSearchTrade.setMember_no(request.getMember_no());
        telephoneRechargeNewSearchTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        telephoneRechargeNewSearchTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        telephoneRechargeNewSearchTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        AipGlobalParams.mCurrentTrade = telephoneRechargeNewSearchTrade;
        telephoneRechargeNewSearchTrade.start();
    }

    /**
     * Dispatched for 930 and passes the request's type through to a DefaultTrade. Like TaxiPay and
     * Void its start callback is empty, so onTradeStart never reaches the listener, and a result
     * flagged isNeedVoid goes to defaultTrade.doAutoVoid.
     */
    public void Cash(TransactionRequest request, Handler handler, final TradeListener listener) {
        final DefaultTrade defaultTrade = new DefaultTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        defaultTrade.setBusinessCode(request.getBusinessCode());
        defaultTrade.setTradeType(request.getTradeType());
        defaultTrade.setAmount(request.getAmount());
        if (request.getMember_no() != null)
            defaultTrade.setMember_no(request.getMember_no());
        defaultTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {

            }
        });
        defaultTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        defaultTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    defaultTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedVoid()) {
                    defaultTrade.doAutoVoid(listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeResult(aTradeResult);
                }
            }
        });
        defaultTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        defaultTrade.setRequestReceiptListener(null);
        defaultTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        AipGlobalParams.mCurrentTrade = defaultTrade;
        defaultTrade.start();
    }

    /**
     * Dispatched for 935. Uses no network settings or Handler: the trade is built from the context
     * and request.getTraceData() alone and begins with openDevice() rather than start(). It is not
     * stored in AipGlobalParams.mCurrentTrade, and the paper listener is the only listener taken
     * from the request.
     */
    private void startDeviceTrace(TransactionRequest request, final TradeListener listener) {
        PrintSalesSlipTrade printSalesSlipTrade = new PrintSalesSlipTrade(request.getContext(), request.getTraceData());
        printSalesSlipTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        printSalesSlipTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        printSalesSlipTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeResult(TradeResult tradeResult) {
                listener.onTradeResult(tradeResult);
            }

            @Override
            public void onTradeFailed(TradeResult tradeResult) {
                listener.onTradeFailed(tradeResult);
            }
        });
        printSalesSlipTrade.setRequestPaperListener(request.getRequestPaperListener());
        printSalesSlipTrade.openDevice();
    }

    /**
     * Dispatched for 933, passing the type through to an OnlineTrade with the second account, the
     * holder name through setHolder_name2, amount and business code; the member number is copied
     * even when null. The trade is not recorded in AipGlobalParams.mCurrentTrade, so the
     * previously current trade stays in place while this one runs.
     */
    private void startAccountTransfer(TransactionRequest request, final TradeListener listener, Handler handler) {
        final OnlineTrade onlineTrade = new OnlineTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        onlineTrade.setAccount2(request.getAccount2());
        onlineTrade.setBusinessCode(request.getBusinessCode());
        onlineTrade.setTradeType(request.getTradeType());
        onlineTrade.setAmount(request.getAmount());
        onlineTrade.setMember_no(request.getMember_no());
        onlineTrade.setHolder_name2(request.getHolder_name());
        onlineTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        onlineTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String aTradeProgress) {
                listener.onTradeProgress(aTradeProgress);
            }
        });
        onlineTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        onlineTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        onlineTrade.setRequestReceiptListener(null);
        onlineTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        onlineTrade.start();
    }

    /**
     * Dispatched for 939 and 940 with the same fields as startAccountTransfer, but on a
     * SuperTransferTrade that also receives the paper listener. Its receipt listener is set once
     * with the request's value, and the trade is not recorded as current.
     */
    private void startCardTransfer(TransactionRequest request, final TradeListener listener, Handler handler) {
        final SuperTransferTrade superTransferTrade = new SuperTransferTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        superTransferTrade.setAccount2(request.getAccount2());
        superTransferTrade.setBusinessCode(request.getBusinessCode());
        superTransferTrade.setTradeType(request.getTradeType());
        superTransferTrade.setAmount(request.getAmount());
        superTransferTrade.setMember_no(request.getMember_no());
        superTransferTrade.setHolder_name2(request.getHolder_name());
        superTransferTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        superTransferTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String progress) {
                listener.onTradeProgress(progress);
            }
        });
        superTransferTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        superTransferTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        superTransferTrade.setRequestPaperListener(request.getRequestPaperListener());
        superTransferTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        superTransferTrade.start();
    }

    /**
     * Dispatched for 932. Builds an IcCardTrade with entry mode "0000", the request's pan, amount
     * and business code, and type 932; the member number is copied even when null. No signature,
     * receipt or paper listener is attached, and results are forwarded unchanged.
     */
    private void startEntryModeTrade(TransactionRequest request, final TradeListener listener, Handler handler) {
        final IcCardTrade icCardTrade = new IcCardTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        icCardTrade.setAmount(request.getAmount());
        icCardTrade.setEntryMode("0000");
        icCardTrade.setPan(request.getPan());
        icCardTrade.setMember_no(request.getMember_no());
        icCardTrade.setTradeType(932);
        icCardTrade.setBusinessCode(request.getBusinessCode());
        icCardTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        icCardTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String progress) {
                listener.onTradeProgress(progress);
            }
        });
        icCardTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        AipGlobalParams.mCurrentTrade = icCardTrade;
        icCardTrade.start();
    }

    /**
     * Dispatched for 938 and identical to startEntryModeTrade except for tagging the trade 938, so
     * a change to one usually belongs in both.
     */
    private void startEntryModeRefund(TransactionRequest request, final TradeListener listener, Handler handler) {
        final IcCardTrade icCardTrade = new IcCardTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        icCardTrade.setAmount(request.getAmount());
        icCardTrade.setEntryMode("0000");
        icCardTrade.setPan(request.getPan());
        icCardTrade.setMember_no(request.getMember_no());
        icCardTrade.setTradeType(938);
        icCardTrade.setBusinessCode(request.getBusinessCode());
        icCardTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        icCardTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String progress) {
                listener.onTradeProgress(progress);
            }
        });
        icCardTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        AipGlobalParams.mCurrentTrade = icCardTrade;
        icCardTrade.start();
    }

    /**
     * Dispatched for 936. Fills a QueryTraceRequest from the global app version, hardware and
     * AipGlobalParams.POSSN fields, the fixed app code "10000", and the request's user name,
     * password and buffer, then hands it to a LastTraceQueryTrade built from the context alone
     * through getLastTrace. No Handler is used and the trade is not stored as current.
     */
    private void startDeviceTraceLast(TransactionRequest request, final TradeListener listener) {
        QueryTraceRequest queryRequest = new QueryTraceRequest();
        queryRequest.setAppver(AipGlobalParams.appVersionName);
        queryRequest.setHwver(AipGlobalParams.hardware);
        queryRequest.setAppcd("10000");
        queryRequest.setDevicecd(AipGlobalParams.POSSN);
        queryRequest.setUsername(request.getUserName());
        queryRequest.setPassword(request.getPassword());

        // Start and end date both come from DateUtils.getData(), so the query window opens and
        // closes on the same value that helper returns.
        queryRequest.setStartdate(DateUtils.getData());
        queryRequest.setEnddate(DateUtils.getData());
        queryRequest.setBuffer(request.getBuffer());
        LastTraceQueryTrade lastTraceQueryTrade = new LastTraceQueryTrade(request.getContext());
        lastTraceQueryTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        lastTraceQueryTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String progress) {
                listener.onTradeProgress(progress);
            }
        });
        lastTraceQueryTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeResult(TradeResult tradeResult) {
                listener.onTradeResult(tradeResult);
            }

            @Override
            public void onTradeFailed(TradeResult tradeResult) {
                listener.onTradeFailed(tradeResult);
            }
        });
        // The paper listener is attached before getLastTrace runs; no signature or receipt
        // listener is given to this trade.
        lastTraceQueryTrade.setRequestPaperListener(request.getRequestPaperListener());
        lastTraceQueryTrade.getLastTrace(queryRequest);
    }

    /**
     * Dispatched for 941, passing the type through with business code, second account, amount and
     * telephone; the member number is copied even when null. Signature and receipt listeners are
     * attached, results forward directly, and the trade is not stored as current.
     */
    private void startAccountRecharge(TransactionRequest request, final TradeListener listener, Handler handler) {
        final AccountRechargeTrade accountRechargeTrade = new AccountRechargeTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        accountRechargeTrade.setBusinessCode(request.getBusinessCode());
        accountRechargeTrade.setTradeType(request.getTradeType());
        accountRechargeTrade.setAccount2(request.getAccount2());
        accountRechargeTrade.setAmount(request.getAmount());
        accountRechargeTrade.setTelephone(request.getTelephone());
        accountRechargeTrade.setMember_no(request.getMember_no());
        accountRechargeTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        accountRechargeTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String progress) {
                listener.onTradeProgress(progress);
            }
        });
        accountRechargeTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                listener.onTradeResult(aTradeResult);
            }
        });
        accountRechargeTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        accountRechargeTrade.setRequestReceiptListener(null);
        accountRechargeTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        accountRechargeTrade.start();
    }

    /**
     * Dispatched for 942. A ReaderTrade gets the passed-through type, pan, amount and business
     * code, plus signature, receipt and paper listeners. Before start() it becomes the current
     * trade and AipGlobalParams.isWaitingCard is set true; nothing in this method sets the flag
     * back.
     */
    private void startCardWaitTrade(TransactionRequest request, final TradeListener listener, Handler handler) {
        final ReaderTrade readerTrade = new ReaderTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        readerTrade.setBusinessCode(request.getBusinessCode());
        readerTrade.setTradeType(request.getTradeType());
        readerTrade.setPan(request.getPan());
        readerTrade.setAmount(request.getAmount());
        if (request.getMember_no() != null) {
            readerTrade.setMember_no(request.getMember_no());
        }
        readerTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        readerTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String progress) {
                listener.onTradeProgress(progress);
            }
        });
        // Here the follow-up test is isNeedLastQuery, not isNeedVoid: a flagged result, success or
        // failure, is handed to readerTrade.doLastQuery with the whole request, the listener and
        // the input stream, and is not reported from this callback.
        readerTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedLastQuery()) {
                    readerTrade.doLastQuery(request, listener, aTradeResult, request.getInsStream());
                } else
                    listener.onTradeFailed(aTradeResult);
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedLastQuery()) {
                    readerTrade.doLastQuery(request, listener, aTradeResult, request.getInsStream());
                } else
                    listener.onTradeResult(aTradeResult);
            }
        });
        readerTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        readerTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        readerTrade.setRequestPaperListener(request.getRequestPaperListener());
        AipGlobalParams.mCurrentTrade = readerTrade;
        AipGlobalParams.isWaitingCard = true;
        readerTrade.start();
    }


    /**
     * Dispatched for 943: a MacPrintTrade tagged 943 gets getRetriRefNum(), the old trace number,
     * pan, amount and business code. It follows startCardWaitTrade's pattern: flagged results go
     * to doLastQuery, and the trade is recorded as current with isWaitingCard set true before
     * start().
     */
    private void startPanReversal(TransactionRequest request, Handler handler, final TradeListener listener) {
        final MacPrintTrade macPrintTrade = new MacPrintTrade(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        macPrintTrade.setTradeType(943);
        macPrintTrade.setBusinessCode(request.getBusinessCode());
        macPrintTrade.setAmount(request.getAmount());
        macPrintTrade.setOldRetriRefNum(request.getRetriRefNum());
        macPrintTrade.setOldTraceNum(request.getOldTraceNum());
        macPrintTrade.setPan(request.getPan());
        if (request.getMember_no() != null)
            macPrintTrade.setMember_no(request.getMember_no());
        macPrintTrade.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        macPrintTrade.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String progress) {
                listener.onTradeProgress(progress);
            }
        });
        macPrintTrade.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedLastQuery()) {
                    macPrintTrade.doLastQuery(request, listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {
                if (aTradeResult.isNeedLastQuery()) {
                    macPrintTrade.doLastQuery(request, listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeResult(aTradeResult);
                }
            }
        });
        macPrintTrade.setRequestSignatureListener(request.getSignatureHandlerListener());
        macPrintTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
        macPrintTrade.setRequestPaperListener(request.getRequestPaperListener());
        AipGlobalParams.mCurrentTrade = macPrintTrade;
        AipGlobalParams.isWaitingCard = true;
        macPrintTrade.start();
    }

    /**
     * Dispatched for 944 and passes the type through. Business code and add data use the same
     * three-way choice as the order builders, and any parse failure escapes before start(); order
     * type "2502", the order id, pan and amount follow, then the trade is recorded as current,
     * isWaitingCard is raised and the trade starts.
     */
    private void startOrderScanCode(TransactionRequest request, final TradeListener listener, Handler handler)
            throws JSONException {
        final OnlineTrade2 onlineTrade2 = new OnlineTrade2(AnalysisDomain.analysisDomain("trade-server.example"),
                29100, AipGlobalParams.cert, "CERT_PASSWORD",
                AipGlobalParams.SOCKETTIMEOUT * 1000, request.getDeviceInfo(), request.getContext(), handler);
        if (AipGlobalParams.isOther) {
            onlineTrade2.setBusinessCode(request.getBusinessCode());
            onlineTrade2.setAddJsonString(request.getTNLData());
        } else if (AipGlobalParams.callInParameter == null) {
            onlineTrade2.setBusinessCode(request.getBusinessCode());
            onlineTrade2.setAddJsonString(request.getTNLData());
        } else if (!AipGlobalParams.callInParameter.getArg().equals("")) {
            JSONObject object = new JSONObject(request.getArg());
            onlineTrade2.setBusinessCode(object.getString("businesscode"));
            onlineTrade2.setAddJsonString(object.getJSONObject("add_data").toString());
        }
        onlineTrade2.setTradeType(request.getTradeType());
        onlineTrade2.setOrder_type("2502");
        onlineTrade2.setOrderId(request.getOrderId());
        onlineTrade2.setPan(request.getPan());
        onlineTrade2.setAmount(request.getAmount());
        if (request.getMember_no() != null) {
            onlineTrade2.setMember_no(request.getMember_no());
        }
        onlineTrade2.setTradeStartListener(new TradeStartListener() {
            @Override
            public void onTradeStart() {
                listener.onTradeStart();
            }
        });
        onlineTrade2.setTradeProgressListener(new TradeProgressListener() {
            @Override
            public void onTradeProgress(String progress) {
                listener.onTradeProgress(progress);
            }
        });
        // A failure flagged isNeedLastQuery goes to doOrderScanCodeLastQuery; other failures are
        // reported directly.
        onlineTrade2.setTradeFinishListener(new TradeFinishListener() {
            @Override
            public void onTradeFailed(TradeResult aTradeResult) {
                if (aTradeResult.isNeedLastQuery()) {
                    onlineTrade2.doOrderScanCodeLastQuery(request, listener, aTradeResult, request.getInsStream());
                } else {
                    listener.onTradeFailed(aTradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult aTradeResult) {

                // Success has three paths: flagged for a last query goes to
                // doOrderScanCodeLastQuery; otherwise a server return code of "00" triggers
                // doOrderNotice with a null last argument instead of reporting; any other code,
                // including null since the test is "00".equals(...), goes straight to
                // onTradeResult. So a "00" result reaches the listener only through doOrderNotice.
                if (aTradeResult.isNeedLastQuery()) {
                    onlineTrade2.doOrderScanCodeLastQuery(request, listener, aTradeResult, request.getInsStream());
                } else {
                    if ("00".equals(aTradeResult.getServerReturnCode())) {
                        onlineTrade2.doOrderNotice(request, listener, aTradeResult, request.getInsStream(), null);
                    } else {
                        listener.onTradeResult(aTradeResult);
                    }
                }
            }
        });
        onlineTrade2.setRequestSignatureListener(request.getSignatureHandlerListener());
        onlineTrade2.setRequestReceiptListener(request.getReceiptHandlerListener());
        onlineTrade2.setRequestPaperListener(request.getRequestPaperListener());
        // Recording the trade and raising isWaitingCard before start() means both are already in
        // place when the trade begins, in the same order as the other two card-waiting builders.
        AipGlobalParams.mCurrentTrade = onlineTrade2;
        AipGlobalParams.isWaitingCard = true;
        onlineTrade2.start();
    }

}
