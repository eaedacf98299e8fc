/*
 * Declares an activity that adds nothing of its own and inherits all behaviour from
 * UnityPlayerNativeActivity.
 */
package com.jallefen.gravityflip;

public class UnityPlayerActivity extends UnityPlayerNativeActivity{

}
