// Stand-in for the Metaps SDK's net.metaps.sdk.Offer.
package net.metaps.sdk;

public class Offer {
}
