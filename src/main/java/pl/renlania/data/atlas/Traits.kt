/*
 * Builds a fixed lookup table from species key strings to Traits values, each bundling substrate,
 * form, underside, ring, volva, colour, bruise and smell attributes for one species. Most entries
 * come from the private builders rurki and blaszki, which pin the underside to Underside.RURKI or
 * Underside.BLASZKI and fill in shared defaults. The remaining entries call the Traits constructor
 * directly because they need another underside, or a substrate or form the builder cannot take.
 * The helpers h and b only turn their arguments into sets, and the shared substrate and form sets
 * are reused across entries.
 */
package pl.renlania.data.atlas

/** Identifying traits of one species. */
data class Traits(
    val substrate: Set<Substrate>,
    val form: Set<Form>,
    val underside: Underside,
    val ring: Boolean,
    val volva: Boolean = false,
    val cap: Set<Hue>,
    val under: Set<Hue> = emptySet(),
    val bruise: Set<Bruise> = setOf(Bruise.BRAK),
    val smell: Smell = Smell.ZWYKLY,
)

/**
 * These shared sets must stay declared above TRAITS. Top-level properties in one file are
 * initialized in textual order, so if they moved below it, the rurki and blaszki calls made while
 * building TRAITS would read them before assignment. Each holds a single Substrate, and entries
 * combine them with +. For example, soilSubstrates + litterSubstrates gives {ZIEMIA, LAKA}.
 */
private val soilSubstrates = setOf(Substrate.ZIEMIA)
private val woodSubstrates = setOf(Substrate.DREWNO)
private val litterSubstrates = setOf(Substrate.LAKA)
/**
 * Form sets are extended with + rather than changed. capForms + Form.LEJEK returns a new
 * two-element set {KAPELUSZ, LEJEK}, so capForms itself stays {KAPELUSZ} for every other entry
 * that uses it.
 */
private val capForms = setOf(Form.KAPELUSZ)

/**
 * Keys are species identifier strings. mapOf keeps insertion order for iteration, and a repeated
 * key would silently keep only its last entry. Entries built with the Traits constructor are those
 * with underside LISTEWKI, KOLCZYKI or BRAK, or with RURKI plus a wood substrate or a non-cap form
 * (zolciak, ozorek, zagwica, hubiak, pniarek). When such an entry omits under, it gets the
 * constructor default emptySet, as szmaciak, uszak, smardz and the KULA entries do. An omitted
 * bruise becomes {Bruise.BRAK}, and ozorek is the only direct entry that sets bruise.
 */
val TRAITS: Map<String, Traits> = mapOf(
    "borowik" to rurki(cap = h(Hue.BRAZOWY, Hue.KREMOWY), under = h(Hue.BIALY, Hue.ZOLTY, Hue.OLIWKOWY)),
    "borowik_sosnowy" to rurki(cap = h(Hue.BRAZOWY, Hue.CZERWONY), under = h(Hue.BIALY, Hue.ZOLTY, Hue.OLIWKOWY)),
    "borowik_usiatkowany" to rurki(cap = h(Hue.BRAZOWY, Hue.KREMOWY), under = h(Hue.BIALY, Hue.ZOLTY, Hue.OLIWKOWY)),
    "borowik_ceglastopory" to rurki(cap = h(Hue.BRAZOWY, Hue.CZARNY), under = h(Hue.CZERWONY, Hue.POMARANCZOWY), bruise = b(Bruise.NIEBIESKI)),
    "borowik_krolewski" to rurki(cap = h(Hue.ROZOWY, Hue.CZERWONY), under = h(Hue.ZOLTY), bruise = b(Bruise.BRAK, Bruise.NIEBIESKI)),
    "szatanski" to rurki(cap = h(Hue.BIALY, Hue.SZARY, Hue.OLIWKOWY), under = h(Hue.CZERWONY), bruise = b(Bruise.NIEBIESKI), smell = Smell.PADLINA),
    "goryczak" to rurki(cap = h(Hue.BRAZOWY, Hue.KREMOWY, Hue.OLIWKOWY), under = h(Hue.BIALY, Hue.ROZOWY)),
    "podgrzybek" to rurki(cap = h(Hue.BRAZOWY), under = h(Hue.KREMOWY, Hue.ZOLTY, Hue.OLIWKOWY), bruise = b(Bruise.NIEBIESKI)),
    "zajaczek" to rurki(cap = h(Hue.OLIWKOWY, Hue.BRAZOWY), under = h(Hue.ZOLTY), bruise = b(Bruise.BRAK, Bruise.NIEBIESKI)),
    "podgrzybek_zlotawy" to rurki(cap = h(Hue.BRAZOWY, Hue.OLIWKOWY), under = h(Hue.ZOLTY, Hue.OLIWKOWY), bruise = b(Bruise.NIEBIESKI)),
    "maslak" to rurki(cap = h(Hue.BRAZOWY, Hue.ZOLTY), under = h(Hue.ZOLTY), ring = true),
    "maslak_ziarnisty" to rurki(cap = h(Hue.POMARANCZOWY, Hue.BRAZOWY), under = h(Hue.ZOLTY)),
    "maslak_zolty" to rurki(cap = h(Hue.ZOLTY, Hue.POMARANCZOWY), under = h(Hue.ZOLTY), ring = true),
    "maslak_pstry" to rurki(cap = h(Hue.OLIWKOWY, Hue.ZOLTY, Hue.BRAZOWY), under = h(Hue.OLIWKOWY, Hue.BRAZOWY), bruise = b(Bruise.NIEBIESKI)),
    "sitarz" to rurki(cap = h(Hue.BRAZOWY, Hue.POMARANCZOWY), under = h(Hue.ZOLTY, Hue.OLIWKOWY, Hue.BRAZOWY)),
    "kozlarz_babka" to rurki(cap = h(Hue.BRAZOWY, Hue.SZARY), under = h(Hue.BIALY, Hue.SZARY), bruise = b(Bruise.BRAK, Bruise.CZERWONY)),
    "kozlarz_grabowy" to rurki(cap = h(Hue.OLIWKOWY, Hue.SZARY, Hue.BRAZOWY), under = h(Hue.SZARY, Hue.KREMOWY), bruise = b(Bruise.CZARNY, Bruise.CZERWONY)),
    "kozlarz_czerwony" to rurki(cap = h(Hue.POMARANCZOWY, Hue.CZERWONY), under = h(Hue.BIALY, Hue.SZARY), bruise = b(Bruise.CZARNY)),
    "kozlarz_pomaranczowozolty" to rurki(cap = h(Hue.POMARANCZOWY), under = h(Hue.SZARY), bruise = b(Bruise.CZARNY)),
    "piaskowiec_modrzak" to rurki(cap = h(Hue.KREMOWY, Hue.ZOLTY), under = h(Hue.BIALY), bruise = b(Bruise.NIEBIESKI)),
    "piaskowiec_kasztanowaty" to rurki(cap = h(Hue.BRAZOWY), under = h(Hue.BIALY, Hue.KREMOWY)),
    "kania" to blaszki(cap = h(Hue.BRAZOWY, Hue.KREMOWY), under = h(Hue.BIALY), ring = true, substrate = soilSubstrates + litterSubstrates),
    "czubajka_czerwieniejaca" to blaszki(cap = h(Hue.BRAZOWY, Hue.KREMOWY), under = h(Hue.BIALY), ring = true, bruise = b(Bruise.CZERWONY)),
    "czubajeczka" to blaszki(cap = h(Hue.ROZOWY, Hue.BRAZOWY, Hue.KREMOWY), under = h(Hue.BIALY), ring = true, substrate = soilSubstrates + litterSubstrates, smell = Smell.OWOCOWY),
    "sromotnikowy" to blaszki(cap = h(Hue.OLIWKOWY, Hue.ZOLTY, Hue.BIALY), under = h(Hue.BIALY), ring = true, volva = true),
    "jadowity" to blaszki(cap = h(Hue.BIALY), under = h(Hue.BIALY), ring = true, volva = true, smell = Smell.RZODKIEW),
    "czerwony" to blaszki(cap = h(Hue.CZERWONY, Hue.POMARANCZOWY), under = h(Hue.BIALY), ring = true, volva = true),
    "plamisty" to blaszki(cap = h(Hue.BRAZOWY, Hue.OLIWKOWY), under = h(Hue.BIALY), ring = true, volva = true),
    "czerwieniejacy" to blaszki(cap = h(Hue.ROZOWY, Hue.BRAZOWY), under = h(Hue.BIALY), ring = true, volva = true, bruise = b(Bruise.CZERWONY)),
    "gaska_zielonka" to blaszki(cap = h(Hue.ZOLTY, Hue.OLIWKOWY), under = h(Hue.ZOLTY), smell = Smell.MACZNY),
    "gaska_tygrysowata" to blaszki(cap = h(Hue.SZARY), under = h(Hue.BIALY, Hue.KREMOWY), smell = Smell.MACZNY),
    "golabek_zielonawy" to blaszki(cap = h(Hue.OLIWKOWY), under = h(Hue.BIALY)),
    "golabek_wymiotny" to blaszki(cap = h(Hue.CZERWONY), under = h(Hue.BIALY)),
    "rydz" to blaszki(cap = h(Hue.POMARANCZOWY), under = h(Hue.POMARANCZOWY), form = capForms + Form.LEJEK, bruise = b(Bruise.MLECZKO, Bruise.ZIELONY)),
    "mleczaj_swierkowy" to blaszki(cap = h(Hue.POMARANCZOWY), under = h(Hue.POMARANCZOWY), form = capForms + Form.LEJEK, bruise = b(Bruise.MLECZKO, Bruise.ZIELONY, Bruise.CZERWONY)),
    "welnianka" to blaszki(cap = h(Hue.ROZOWY), under = h(Hue.KREMOWY, Hue.ROZOWY), form = capForms + Form.LEJEK, bruise = b(Bruise.MLECZKO)),
    "opienka" to blaszki(cap = h(Hue.ZOLTY, Hue.BRAZOWY), under = h(Hue.BIALY, Hue.KREMOWY), ring = true, substrate = woodSubstrates + soilSubstrates),
    "helmowka" to blaszki(cap = h(Hue.BRAZOWY, Hue.ZOLTY, Hue.POMARANCZOWY), under = h(Hue.RDZAWY, Hue.ZOLTY), ring = true, substrate = woodSubstrates, smell = Smell.MACZNY),
    "luskwiak" to blaszki(cap = h(Hue.BRAZOWY, Hue.RDZAWY), under = h(Hue.BRAZOWY, Hue.RDZAWY), ring = true, substrate = woodSubstrates),
    "maslanka" to blaszki(cap = h(Hue.ZOLTY, Hue.POMARANCZOWY), under = h(Hue.ZOLTY, Hue.OLIWKOWY), substrate = woodSubstrates),
    "krowiak" to blaszki(cap = h(Hue.BRAZOWY, Hue.OLIWKOWY), under = h(Hue.ZOLTY, Hue.BRAZOWY), form = capForms + Form.LEJEK, bruise = b(Bruise.BRAZOWY)),
    "zaslonak_rudy" to blaszki(cap = h(Hue.POMARANCZOWY, Hue.RDZAWY, Hue.BRAZOWY), under = h(Hue.RDZAWY), smell = Smell.RZODKIEW),
    "zaslonak_rudawy" to blaszki(cap = h(Hue.BRAZOWY, Hue.RDZAWY), under = h(Hue.RDZAWY), smell = Smell.RZODKIEW),
    "plachetka" to blaszki(cap = h(Hue.KREMOWY, Hue.ZOLTY), under = h(Hue.KREMOWY, Hue.RDZAWY), ring = true),
    "pieczarka" to blaszki(cap = h(Hue.BIALY), under = h(Hue.ROZOWY, Hue.BRAZOWY), ring = true, substrate = litterSubstrates, bruise = b(Bruise.BRAK, Bruise.CZERWONY)),
    "karbolowa" to blaszki(cap = h(Hue.BIALY), under = h(Hue.ROZOWY, Hue.BRAZOWY), ring = true, substrate = litterSubstrates + soilSubstrates, bruise = b(Bruise.ZOLTY), smell = Smell.ATRAMENT),
    "twardzioszek" to blaszki(cap = h(Hue.KREMOWY), under = h(Hue.KREMOWY, Hue.BIALY), substrate = litterSubstrates, smell = Smell.MIGDAL),
    "lejkowka" to blaszki(cap = h(Hue.BIALY, Hue.KREMOWY), under = h(Hue.BIALY, Hue.KREMOWY), substrate = litterSubstrates, form = capForms + Form.LEJEK, smell = Smell.MACZNY),
    "strzepiak" to blaszki(cap = h(Hue.BIALY, Hue.KREMOWY, Hue.CZERWONY), under = h(Hue.BIALY, Hue.OLIWKOWY, Hue.BRAZOWY), bruise = b(Bruise.CZERWONY), smell = Smell.OWOCOWY),
    "dzwonkowka" to blaszki(cap = h(Hue.SZARY, Hue.BIALY), under = h(Hue.ZOLTY, Hue.ROZOWY), smell = Smell.MACZNY),
    "czernidlak" to blaszki(cap = h(Hue.BIALY), under = h(Hue.BIALY, Hue.ROZOWY, Hue.CZARNY), ring = true, substrate = litterSubstrates, bruise = b(Bruise.CZARNY)),
    "czernidlak_pospolity" to blaszki(cap = h(Hue.SZARY, Hue.BRAZOWY), under = h(Hue.BIALY, Hue.CZARNY), substrate = woodSubstrates + litterSubstrates, bruise = b(Bruise.CZARNY)),
    "boczniak" to blaszki(cap = h(Hue.SZARY, Hue.BRAZOWY), under = h(Hue.BIALY), substrate = woodSubstrates, form = setOf(Form.HUBA)),
    "kurka" to Traits(substrate = soilSubstrates, form = capForms + Form.LEJEK, underside = Underside.LISTEWKI, ring = false, cap = h(Hue.ZOLTY, Hue.POMARANCZOWY), under = h(Hue.ZOLTY, Hue.POMARANCZOWY), smell = Smell.OWOCOWY),
    "lisowka" to blaszki(cap = h(Hue.POMARANCZOWY), under = h(Hue.POMARANCZOWY), substrate = soilSubstrates + woodSubstrates, form = capForms + Form.LEJEK),
    "pieprznik_trabkowy" to Traits(substrate = soilSubstrates, form = setOf(Form.LEJEK), underside = Underside.LISTEWKI, ring = false, cap = h(Hue.BRAZOWY, Hue.SZARY), under = h(Hue.SZARY, Hue.ZOLTY)),
    "lejkowiec" to Traits(substrate = soilSubstrates, form = setOf(Form.LEJEK), underside = Underside.BRAK, ring = false, cap = h(Hue.CZARNY, Hue.SZARY), under = h(Hue.SZARY)),
    "kolczak" to Traits(substrate = soilSubstrates, form = capForms, underside = Underside.KOLCZYKI, ring = false, cap = h(Hue.KREMOWY, Hue.POMARANCZOWY), under = h(Hue.KREMOWY)),
    "zolciak" to Traits(substrate = woodSubstrates, form = setOf(Form.HUBA), underside = Underside.RURKI, ring = false, cap = h(Hue.ZOLTY, Hue.POMARANCZOWY), under = h(Hue.ZOLTY)),
    "ozorek" to Traits(substrate = woodSubstrates, form = setOf(Form.HUBA), underside = Underside.RURKI, ring = false, cap = h(Hue.CZERWONY, Hue.BRAZOWY), under = h(Hue.KREMOWY), bruise = b(Bruise.CZERWONY)),
    "szmaciak" to Traits(substrate = soilSubstrates + woodSubstrates, form = setOf(Form.INNY), underside = Underside.BRAK, ring = false, cap = h(Hue.KREMOWY)),
    "soplowka" to Traits(substrate = woodSubstrates, form = setOf(Form.INNY), underside = Underside.KOLCZYKI, ring = false, cap = h(Hue.BIALY), under = h(Hue.BIALY)),
    "zagwica" to Traits(substrate = soilSubstrates + woodSubstrates, form = setOf(Form.INNY, Form.HUBA), underside = Underside.RURKI, ring = false, cap = h(Hue.SZARY, Hue.BRAZOWY), under = h(Hue.BIALY)),
    "hubiak" to Traits(substrate = woodSubstrates, form = setOf(Form.HUBA), underside = Underside.RURKI, ring = false, cap = h(Hue.SZARY), under = h(Hue.BRAZOWY)),
    "pniarek" to Traits(substrate = woodSubstrates, form = setOf(Form.HUBA), underside = Underside.RURKI, ring = false, cap = h(Hue.BRAZOWY, Hue.POMARANCZOWY, Hue.CZERWONY), under = h(Hue.KREMOWY)),
    "uszak" to Traits(substrate = woodSubstrates, form = setOf(Form.INNY), underside = Underside.BRAK, ring = false, cap = h(Hue.BRAZOWY)),
    "smardz" to Traits(substrate = soilSubstrates, form = setOf(Form.KOMORKI), underside = Underside.BRAK, ring = false, cap = h(Hue.KREMOWY, Hue.ZOLTY, Hue.BRAZOWY)),
    "smardz_stozkowaty" to Traits(substrate = soilSubstrates + woodSubstrates, form = setOf(Form.KOMORKI), underside = Underside.BRAK, ring = false, cap = h(Hue.OLIWKOWY, Hue.BRAZOWY, Hue.CZARNY)),
    "piestrzenica" to Traits(substrate = soilSubstrates, form = setOf(Form.KOMORKI), underside = Underside.BRAK, ring = false, cap = h(Hue.BRAZOWY, Hue.CZERWONY)),
    "purchawica" to Traits(substrate = litterSubstrates, form = setOf(Form.KULA), underside = Underside.BRAK, ring = false, cap = h(Hue.BIALY)),
    "purchawka" to Traits(substrate = soilSubstrates, form = setOf(Form.KULA), underside = Underside.BRAK, ring = false, cap = h(Hue.BIALY, Hue.KREMOWY)),
    "tegoskor" to Traits(substrate = soilSubstrates, form = setOf(Form.KULA), underside = Underside.BRAK, ring = false, cap = h(Hue.ZOLTY, Hue.KREMOWY, Hue.BRAZOWY)),
    "gwiazdosz" to Traits(substrate = soilSubstrates, form = setOf(Form.INNY), underside = Underside.BRAK, ring = false, cap = h(Hue.KREMOWY, Hue.BRAZOWY)),
    "sromotnik" to Traits(substrate = soilSubstrates + litterSubstrates, form = setOf(Form.INNY), underside = Underside.BRAK, ring = false, volva = true, cap = h(Hue.OLIWKOWY, Hue.BIALY), smell = Smell.PADLINA),
)

/**
 * Builds a Traits with underside fixed to Underside.RURKI, substrate fixed to soilSubstrates and
 * form fixed to capForms, leaving volva at the constructor default false. Only cap and under are
 * required; bruise defaults to {Bruise.BRAK}, ring to false and smell to Smell.ZWYKLY. For
 * example, the maslak entry passes ring = true and gets substrate {ZIEMIA}, form {KAPELUSZ} and
 * bruise {BRAK}. Because substrate and form cannot be overridden here, a RURKI species on wood or
 * with another form has to call Traits directly, as zolciak does.
 */
private fun rurki(
    cap: Set<Hue>,
    under: Set<Hue>,
    bruise: Set<Bruise> = b(Bruise.BRAK),
    ring: Boolean = false,
    smell: Smell = Smell.ZWYKLY,
) = Traits(
    substrate = soilSubstrates, form = capForms, underside = Underside.RURKI, ring = ring,
    cap = cap, under = under, bruise = bruise, smell = smell,
)

/**
 * Builds a Traits with underside fixed to Underside.BLASZKI. Unlike rurki, every other trait can
 * be overridden, with substrate defaulting to soilSubstrates, form to capForms and bruise to
 * {Bruise.BRAK}. For example, opienka passes ring = true and substrate = woodSubstrates +
 * soilSubstrates, giving substrate {DREWNO, ZIEMIA}, form {KAPELUSZ}, volva false, bruise {BRAK}
 * and smell ZWYKLY. Passing form replaces capForms entirely, so boczniak's setOf(Form.HUBA)
 * contains no KAPELUSZ.
 */
private fun blaszki(
    cap: Set<Hue>,
    under: Set<Hue>,
    ring: Boolean = false,
    volva: Boolean = false,
    substrate: Set<Substrate> = soilSubstrates,
    form: Set<Form> = capForms,
    bruise: Set<Bruise> = b(Bruise.BRAK),
    smell: Smell = Smell.ZWYKLY,
) = Traits(
    substrate = substrate, form = form, underside = Underside.BLASZKI, ring = ring, volva = volva,
    cap = cap, under = under, bruise = bruise, smell = smell,
)

/**
 * Copies the vararg Hue values into a read-only set. toSet keeps first-appearance order and drops
 * repeats, so h(Hue.BIALY, Hue.BIALY) yields {BIALY}, and a call with no arguments yields an empty
 * set.
 */
private fun h(vararg h: Hue) = h.toSet()
/**
 * Does the same conversion for Bruise values. Note that b() with no arguments yields an empty set,
 * which differs from the {Bruise.BRAK} default that the builders and Traits use.
 */
private fun b(vararg x: Bruise) = x.toSet()
