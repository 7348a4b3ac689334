/*
 * Ranks atlas species against a user's answers about a mushroom, optionally blended with
 * photo-classifier guesses, and builds an IdResult of candidates, hints, a STOP warning and a
 * status message. identify calls score for each species that has an entry in TRAITS, merges in the
 * photo probability, filters and sorts the results, and then derives hints, STOP and the message
 * from that ranking. score adds weights and points per answered trait, where a mismatch on form,
 * underside or volva drops the species entirely. checklist separately lists the distinguishing
 * features for one species.
 */
package pl.renlania.data.atlas

// Dopasowanie odpowiedzi do cech gatunków. Każdy gatunek dostaje wynik 0..1:
// liczone są tylko kategorie, na które jest odpowiedź (brak odpowiedzi nie karze nikogo),
// a cechy wykluczające (kształt, spód kapelusza, pochwa u podstawy) odrzucają gatunek.
object IdentifyEngine {

    /**
     * Every host except LAKA and DREWNO; only species tied to one of these are scored on the
     * nearby-trees answer.
     */
    private val TREE_HOSTS = Host.entries.toSet() - setOf(Host.LAKA, Host.DREWNO)

    fun identify(
        answers: IdAnswers,
        species: List<Species> = Species.atlas,
        photo: List<PhotoGuess> = emptyList(),
    ): IdResult {
        // With no photo guesses this map is empty and topPhoto is 0, so the photo branches below
        // never apply.
        val photoProbById = photo.associate { it.species.id to it.probability }
        val topPhoto = photo.maxOfOrNull { it.probability } ?: 0f
        val answered = answers.answeredCount > 0
        val candidates = species.mapNotNull { sp ->
            val t = TRAITS[sp.id] ?: return@mapNotNull null
            val base = score(sp, t, answers) ?: return@mapNotNull null
            val p = photoProbById[sp.id]
            val result = when {
                photo.isEmpty() -> base
                // Samo zdjęcie: match = prawdopodobieństwo klasyfikatora.
                !answered -> base.copy(match = (p ?: 0f).coerceIn(0f, 1f), photoProbability = p)
                else -> {
                    // Wynik zdjęcia normalizowany do najlepszego wyniku zdjęcia.
                    val norm = if (topPhoto > 0f) (p ?: 0f) / topPhoto else 0f
                    // Blends 55% key score with 45% normalised photo score; e.g. key 0.8 and photo
                    // 0.3 against a top of 0.6 gives 0.44 + 0.225 = 0.665.
                    base.copy(match = base.match * KEY_WEIGHT + norm * 0.45f,
                              photoProbability = p)
                }
            }
            result
        }
        // Filtering and sorting run over all candidates, so STOP below can see deadly species
        // beyond the six that are shown.
        val ranked = candidates
            // Przy odpowiedziach próg przepuszcza też gatunki, które zdjęcie wskazuje
            // z prawdopodobieństwem co najmniej 0.15.
            .filter { it.match >= MIN_MATCH || (answered && (it.photoProbability ?: 0f) >= 0.15f) }
            .sortedByDescending { it.match }

        val hints = mutableListOf<String>()
        if (answers.form == Form.KULA) {
            hints += "Przetnij owocnik wzdłuż. Jeśli w środku widać zarys kapelusza i trzonu - " +
                "to młody muchomor w „jaju”, nie purchawka."
        }
        // Only nags about the stem base when gills were chosen, the base question was asked, and
        // the volva answer is still unset.
        if (answers.underside == Underside.BLASZKI && answers.volva == null && answers.asksBase) {
            hints += "Nie sprawdziłeś podstawy trzonu. Wykop ostrożnie cały grzyb - pochwa u " +
                "podstawy oznacza muchomora."
        }
        // Ostrzeżenie o gatunkach trujących wśród wyświetlanych kandydatów.
        val top = ranked.take(MAX_CANDIDATES)
        val poisonousMatches = top.filter { it.species.edibility == Edibility.TRUJACY }
        if (poisonousMatches.isNotEmpty()) {
            hints += "Wśród pasujących są gatunki trujące: ${poisonousMatches.joinToString { it.species.full }}."
        }

        // Gatunek śmiertelny ze zdjęcia daje STOP tylko wtedy, gdy nie został wykluczony
        // przez odpowiedzi.
        val candidateIds = candidates.map { it.species.id }.toSet()
        // Takes the first five guesses in the order supplied, not sorted by probability. Requiring
        // membership in candidateIds means a deadly species already excluded by the answers cannot
        // trigger STOP.
        val photoDeadly = photo.take(5)
            .filter {
                it.species.edibility == Edibility.SMIERTELNY &&
                    it.probability >= PHOTO_DEADLY_PROB &&
                    it.species.id in candidateIds
            }
            .map { it.species }
        val candidateDeadly = ranked.filter { it.species.edibility == Edibility.SMIERTELNY }
            .map { it.species }
        val deadlyMatches = (candidateDeadly + photoDeadly).distinct()
        val stop = when {
            // A volva answer of true always yields STOP, even with no deadly match, and it also
            // lists every deadly species whose traits have a volva.
            answers.volva == true -> {
                // Przy pochwie STOP obejmuje też wszystkie śmiertelne gatunki z pochwą.
                val klasyka = species.filter {
                    val t = TRAITS[it.id]; t != null && t.volva && it.edibility == Edibility.SMIERTELNY
                }
                IdStop(
                    "STOP - pochwa u podstawy",
                    "Grzyb blaszkowy z pochwą lub bulwą w „worku” u podstawy to najpewniej " +
                        "muchomor. Wśród muchomorów są gatunki śmiertelnie trujące. Nie zbieraj " +
                        "go i nie wkładaj do koszyka z innymi grzybami.",
                    (deadlyMatches + klasyka).distinct(),
                )
            }
            deadlyMatches.isNotEmpty() -> IdStop(
                "STOP - może być śmiertelnie trujący",
                (if (photoDeadly.isNotEmpty() && photoDeadly.size == deadlyMatches.size)
                    "Zdjęcie przypomina także: "
                else "Opisane cechy pasują także do: ") +
                    "${deadlyMatches.joinToString { it.full }}. " +
                    "Nie zbieraj, jeśli nie jesteś w stanie z całą pewnością wykluczyć tych " +
                        "gatunków - różnice znajdziesz niżej.",
                deadlyMatches,
            )
            else -> null
        }
        // Komunikat, gdy rozpoznanie jest niepewne albo niemożliwe; „inny” to klasa zdjęcia
        // spoza atlasu.
        val bestPhoto = photo.maxByOrNull { it.probability }
        // Branches are checked in order, so an out-of-atlas photo outranks missing answers, and
        // missing answers outrank an empty or weak ranking.
        val message = when {
            bestPhoto != null && bestPhoto.species.id == "inny" && bestPhoto.probability >= 0.40f ->
                "Zdjęcie nie przypomina żadnego gatunku z atlasu. Nie potrafię tego rozpoznać - " +
                    "nie jedz go; pokaż grzyboznawcy."
            // Samo zdjęcie wystarcza tylko przy wyniku co najmniej PHOTO_ONLY_PROB.
            photo.isNotEmpty() && !answered && topPhoto < PHOTO_ONLY_PROB ->
                "Samo zdjęcie nie wystarcza do podpowiedzi. Odpowiedz na pytania o cechy okazu."
            // Without a photo, the form and, when it was asked, the underside are the minimum
            // input.
            photo.isEmpty() && (answers.form == null ||
                (answers.asksUnderside && answers.underside == null)) ->
                "Za mało informacji - potrzebny jest przynajmniej kształt owocnika i to, co jest pod kapeluszem."
            ranked.isEmpty() -> "Nie potrafię rozpoznać tego grzyba - opisane cechy nie " +
                "pasują do żadnego gatunku w atlasie. Nie jedz go; pokaż grzyboznawcy."
            ranked.first().match < CONFIDENT_MATCH -> "Nie potrafię tego pewnie rozpoznać - żaden " +
                "gatunek nie pasuje dobrze. Traktuj listę jako podpowiedź, nie rozpoznanie."
            else -> null
        }
        // Only the top MAX_CANDIDATES are returned, while hints and STOP were also built from that
        // same top or from the full ranking.
        return IdResult(top, stop, hints, message)
    }

    const val MIN_MATCH = 0.45f
    // Najlepszy kandydat poniżej tego wyniku to tylko podpowiedź.
    private const val CONFIDENT_MATCH = 0.62f
    // Waga wyniku opisowego przy łączeniu z wynikiem zdjęcia.
    private const val KEY_WEIGHT = 0.55f
    private const val PHOTO_ONLY_PROB = 0.50f
    const val PHOTO_DEADLY_PROB = 0.03f
    private const val MAX_CANDIDATES = 6

    // null = gatunek wykluczony przez cechę niezgodną z odpowiedzią.
    fun score(species: Species, t: Traits, a: IdAnswers): Candidate? {
        // w sums the weights of the answered categories and s sums the signed points, so the final
        // match is s / w.
        var w = 0f; var s = 0f
        val key = mutableListOf<String>(); val against = mutableListOf<String>()

        // twarde bramki: kształt, spód kapelusza, pochwa
        a.form?.let {
            if (it !in t.form) return null
            w += 4f; s += 4f; key += "kształt: ${it.label}"
        }
        // The underside answer counts only when that question was asked; otherwise a stale value
        // is ignored.
        a.underside?.takeIf { a.asksUnderside }?.let {
            if (it != t.underside) return null
            w += 4f; s += 4f; key += "spód: ${it.label.substringBefore(" -")}"
        }
        a.volva?.let {
            // pochwa u podstawy wyklucza gatunki bez pochwy
            if (it && !t.volva) return null
            // A volva answered as present weighs 4 and as absent 2. Present on a species without a
            // volva was already rejected, so the only mismatch is absent on a volva species,
            // costing -3.
            w += if (it) 4f else 2f
            if (it == t.volva) { s += if (it) 4f else 2f; key += if (t.volva) "pochwa u podstawy" else "brak pochwy" }
            else { s -= 3f; against += if (t.volva) "pochwa u podstawy" else "brak pochwy" }
        }
        a.substrate?.let {
            w += 2f
            // większa kara, gdy drewno/ziemia nie zgadza się z gatunkiem tylko drzewnym albo tylko naziemnym
            val woodMismatch = (it == Substrate.DREWNO) != (Substrate.DREWNO in t.substrate)
            // Hard means the species grows only on wood or never on wood; a wrong
            // wood-versus-ground answer then costs -6 instead of -2.
            val hard = woodMismatch && (t.substrate == setOf(Substrate.DREWNO) ||
                Substrate.DREWNO !in t.substrate)
            if (it in t.substrate) { s += 2f; key += "rośnie ${it.label.substringBefore(":").substringBefore(",")}" }
            else { s -= if (hard) 6f else 2f; against += "rośnie ${it.label.substringBefore(":").substringBefore(",")}" }
        }

        a.ring?.let { r ->
            w += 2f
            if (r == t.ring) { s += 2f; key += if (t.ring) "pierścień na trzonie" else "bez pierścienia" }
            else { s -= 2f; against += if (t.ring) "pierścień na trzonie" else "bez pierścienia" }
        }

        a.cap?.let { w += 2f; if (it in t.cap) { s += 2f; key += "kapelusz: ${it.label}" } else { s -= 1.5f; against += "kapelusz: ${it.label}" } }
        // Skipped entirely when the species lists no under-cap details, so it neither adds weight
        // nor penalises.
        a.under?.let { if (t.under.isNotEmpty()) { w += 1.5f; if (it in t.under) { s += 1.5f; key += "spód: ${it.label}" } else { s -= 1f; against += "spód: ${it.label}" } } }

        a.bruise?.let {
            w += 2f
            if (it in t.bruise) { s += 2f; key += "miąższ: ${it.label}" }
            else {
                // mniejsza kara, gdy gatunek może też nie zmieniać barwy
                val small = it != Bruise.BRAK && Bruise.BRAK in t.bruise
                s -= if (small) 1f else 2f; against += "miąższ: ${it.label}"
            }
        }
        if (a.hosts.isNotEmpty()) {
            // liczone tylko dla gatunków związanych z drzewami
            val relevant = species.hosts.toSet().intersect(TREE_HOSTS)
            if (relevant.isNotEmpty()) {
                w += 1.5f
                if (a.hosts.intersect(relevant).isNotEmpty()) { s += 1.5f; key += "drzewa w pobliżu" }
                else { s -= 0.5f; against += "drzewa w pobliżu" }
            }
        }
        a.smell?.let { w += 1.5f; if (it == t.smell || (it == Smell.ZWYKLY && t.smell == Smell.ZWYKLY)) { s += 1.5f; key += "zapach: ${it.label}" } else { s -= 1f; against += "zapach: ${it.label}" } }

        // With nothing answered, the match is 0 and the season adjustment is skipped.
        if (w == 0f) return Candidate(species, 0f, key, against)
        // bonus lub kara za porę roku
        s += if (species.inSeason(a.month)) 0.5f else -2f
        // Penalties can push s below zero, so the ratio is clamped to 0..1.
        return Candidate(species, (s / maxOf(w, 1f)).coerceIn(0f, 1f), key, against)
    }

    // Co realnie odróżnia gatunek - pokazywane po rozpoznaniu.
    fun checklist(species: Species): List<String> {
        // Without traits, falls back to the species' own cap, underside and stem descriptions.
        val t = TRAITS[species.id] ?: return listOf(species.cap, species.underside, species.stem)
        val lines = mutableListOf<String>()
        lines += "Spód kapelusza: ${species.underside}"
        // Base and ring lines are added only for forms that include KAPELUSZ.
        if (t.form == setOf(Form.KAPELUSZ) || t.form.contains(Form.KAPELUSZ))
            lines += if (t.volva) "U podstawy trzonu jest pochwa lub bulwa - wykop cały grzyb"
                     else "U podstawy trzonu NIE ma pochwy - wykop cały grzyb i sprawdź"
        if (t.form.contains(Form.KAPELUSZ)) lines += if (t.ring) "Na trzonie jest pierścień" else "Na trzonie nie ma pierścienia"
        lines += "Trzon: ${species.stem}"
        lines += "Miąższ: ${species.flesh}"
        // Only the first dangerous lookalike is shown, with its howToTell text.
        species.dangerousLookalikes.firstOrNull()?.let { (other, why) ->
            lines += "To nie ${other.full.lowercase()}: ${why.howToTell}"
        }
        return lines
    }
}
