@file:JvmName("AdventureMessagesKt")

package com.example.rutasonrisafsb.ui

val AdventureMessage.brillitState get() = when (type) {
    AdventureMessageType.LOCKED_DAY, AdventureMessageType.LOCKED_WORLD ->
        BrillitState.LOCKED
    AdventureMessageType.DAY_COMPLETED, AdventureMessageType.WORLD_UNLOCKED,
    AdventureMessageType.SUCCESS -> BrillitState.CELEBRATING
    // This relies on the exact label from daily. Only "0/3" keeps Brillit normal, and any other
    // count, null included, shows happy.
    AdventureMessageType.BRUSHING_PROGRESS -> if (count == "0/3") BrillitState.NORMAL else BrillitState.HAPPY
    AdventureMessageType.DEFAULT -> BrillitState.NORMAL
}
