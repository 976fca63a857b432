/*
 * Builds the fixed adventure messages for locked days and worlds, world unlocks, daily brushing
 * progress, journey encouragement and mission success, and derives the Brillit pose each one
 * shows. The priorities 1 to 3 feed the controller's replacement check, so a lock notice at 1
 * cannot cover a success at 2 or an unlock at 3.
 */
package com.example.rutasonrisafsb.ui

object AdventureMessages {
    val lockedDay = AdventureMessage(
        AdventureMessageType.LOCKED_DAY,
        "Completa primero el día anterior para continuar.",
        "🔒", priority = 1
    )
    val lockedWorld = AdventureMessage(
        AdventureMessageType.LOCKED_WORLD,
        "Completa el mundo anterior para continuar tu aventura.",
        "🔒", priority = 1
    )
    val newWorld = AdventureMessage(
        AdventureMessageType.WORLD_UNLOCKED,
        "¡Nuevo mundo desbloqueado! Una nueva aventura te espera.",
        "🔓", priority = 3
    )
    /**
     * count indexes the four texts directly, so it must be 0 to 3; any other value throws
     * IndexOutOfBoundsException. For example, count 2 picks the third text, type BRUSHING_PROGRESS
     * and the label "2/3".
     */
    fun daily(count: Int): AdventureMessage {
        val text = listOf(
            "¡Comencemos! Tu sonrisa cuenta contigo.",
            "¡Muy bien! Primer cepillado conseguido.",
            "¡Vas genial! Solo falta un cepillado.",
            "¡Día completado! Sigue avanzando."
        )[count]
        val type = if (count == 3) AdventureMessageType.DAY_COMPLETED
        else AdventureMessageType.BRUSHING_PROGRESS
        return AdventureMessage(type, text, count = "$count/3")
    }
    /**
     * Each day range picks its own line. Day 30, and any value outside 1 to 29 such as 0, falls
     * through to the else text.
     */
    fun journey(day: Int): AdventureMessage {
        val text = when (day) {
            in 1..7 -> "¡Cada cepillado te hace avanzar!"
            in 8..14 -> "¡Tu sonrisa se está haciendo más fuerte!"
            in 15..21 -> "¡Ya recorriste más de la mitad de la aventura!"
            in 22..29 -> "¡El Castillo de los Guardianes está cada vez más cerca!"
            else -> "¡Estás a un paso de convertirte en Guardián de la Sonrisa!"
        }
        return AdventureMessage(AdventureMessageType.DEFAULT, text)
    }
    /**
     * Day 30 gets the journey-complete text and every other day gets the daily-mission text. Both
     * carry the "3/3" count and priority 2.
     */
    fun mission(day: Int) = AdventureMessage(
        AdventureMessageType.SUCCESS, if (day == 30)
            "¡Lo lograste!\nCompletaste La Ruta de la Sonrisa." else
            "¡MISIÓN CUMPLIDA!\nCompletaste tus tres cepillados de hoy.",
        "⭐", count = "3/3", priority = 2
    )
}

val AdventureMessage.brillitState get() = when (type) {
    AdventureMessageType.LOCKED_DAY, AdventureMessageType.LOCKED_WORLD ->
        BrillitState.LOCKED
    AdventureMessageType.DAY_COMPLETED, AdventureMessageType.WORLD_UNLOCKED,
    AdventureMessageType.SUCCESS -> BrillitState.CELEBRATING
    // Progress messages switch on the count label: "0/3" keeps Brillit normal, while "1/3" and
    // "2/3" show it happy. A count of 3 never reaches this branch, because daily marks it
    // DAY_COMPLETED.
    AdventureMessageType.BRUSHING_PROGRESS -> if (count == "0/3") BrillitState.NORMAL else BrillitState.HAPPY
    AdventureMessageType.DEFAULT -> BrillitState.NORMAL
}
