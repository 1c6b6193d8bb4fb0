// Stand-in for the Getui push SDK's command result (com.igexin.sdk.message.GTCmdMessage), which no
// package registry serves. The stand-in never sends one; the app only receives it as a type.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
