// Stand-in for the Metaps SDK's net.metaps.sdk.Receiver.
package net.metaps.sdk;

public interface Receiver {

	boolean retrieve(int currencyAmount, Offer offer);

	boolean finalizeOnError(Offer offer);
}
