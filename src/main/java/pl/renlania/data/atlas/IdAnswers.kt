package pl.renlania.data.atlas

/**
 * Odpowiedzi kreatora. Pola opcjonalne trzymają `null` = nieodpowiedziane,
 * puste [hosts] = brak odpowiedzi o gospodarzach.
 */
data class IdAnswers(
    val substrate: Substrate? = null,
    val form: Form? = null,
    val underside: Underside? = null,
    val volva: Boolean? = null,
    val ring: Boolean? = null,
    val cap: Hue? = null,
    val under: Hue? = null,
    val bruise: Bruise? = null,
    val hosts: Set<Host> = emptySet(),
    val smell: Smell? = null,
    val month: Int,
) {
    // Które pytania mają sens przy dotychczasowych odpowiedziach.
    val asksUnderside get() = form == null || form in setOf(Form.KAPELUSZ, Form.LEJEK, Form.HUBA, Form.INNY)
    /**
     * Base is asked for cap form or unanswered form, but skipped when the underside is KOLCZYKI.
     */
    val asksBase get() = (form == null || form == Form.KAPELUSZ) && underside != Underside.KOLCZYKI
    /**
     * Asked only once an underside other than BRAK is chosen; null underside skips it.
     */
    val asksUnderColor get() = underside != null && underside != Underside.BRAK
    /**
     * Hosts counts as one answer however many are picked; month is never counted.
     */
    val answeredCount get() = listOfNotNull(substrate, form, underside, volva, ring, cap, under, bruise, smell).size + if (hosts.isNotEmpty()) 1 else 0
}
