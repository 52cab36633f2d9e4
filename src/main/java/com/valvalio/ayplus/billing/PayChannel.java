/*
 * Lists payment channel identifiers, ending with UNKNOW.
 */
package com.valvalio.ayplus.billing;

enum PayChannel {
	IAB, IAPPPAY, UMPAY, CENTILI, ALLPAYAGENTS, UNKNOW
}
