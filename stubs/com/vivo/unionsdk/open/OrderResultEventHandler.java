// Stand-in for the vivo union SDK's handler for order results reported outside a payV2 call.
package com.vivo.unionsdk.open;

public interface OrderResultEventHandler {

    void process(OrderResultInfo orderResultInfo);
}
