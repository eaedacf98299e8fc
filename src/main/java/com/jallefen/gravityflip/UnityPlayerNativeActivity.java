package com.jallefen.gravityflip;

// The game's player activity, running on the Unity engine.
public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity{

}
