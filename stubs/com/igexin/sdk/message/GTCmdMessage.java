// Stand-in for the Getui push SDK's command-result message type: a plain stand-in written for
// this app; the app's receiver only names it in a callback signature.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
