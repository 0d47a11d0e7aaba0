package com.ixtefen.pay.android;

import com.ixtefen.pay.android.data.GGPayment;

/**
 * A request to the pay server on behalf of a client's payment request.
 */
public class GGPayRequest {
    private final GGPayment clientPaymentRequest;

    public GGPayRequest(GGPayment clientPaymentRequest) {
        this.clientPaymentRequest = clientPaymentRequest;
    }

    public GGPayment getClientPaymentRequest() {
        return clientPaymentRequest;
    }
}
