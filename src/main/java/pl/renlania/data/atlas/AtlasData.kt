/*
 * Holds a fixed, in-memory catalogue of mushroom species as Kotlin data, together with two
 * one-letter helpers, m and l, that keep the entries short. Each entry passes months through m,
 * which flattens one or more IntRanges into a Set<Int>: m(6..10) gives {6, 7, 8, 9, 10}. Disjoint
 * or wrapping seasons are split into two ranges, so m(4..5, 9..11) gives {4, 5, 9, 10, 11} and
 * m(10..12, 1..3) gives {10, 11, 12, 1, 2, 3}. Overlapping ranges collapse because the result is a
 * Set, and an empty range adds nothing. The helper l wraps an id and a distinguishing hint into a
 * Lookalike, and those ids are strings naming other entries of the same list.
 */
package pl.renlania.data.atlas

/** Collects every value covered by the given ranges into a single set. */
internal fun m(vararg ranges: IntRange): Set<Int> = ranges.flatMap { it.toList() }.toSet()

/** Shorthand for building a [Lookalike]. */
internal fun l(id: String, howToTell: String) = Lookalike(id, howToTell)

/**
 * A Kotlin object, so the list below is built once, on first access to AtlasData, and the same
 * instance is shared by every caller afterwards. There is no state other than that single
 * read-only property.
 */
object AtlasData {

    // Entries keep their declaration order, and the banner comments only group them: maślaki,
    // koźlarze and piaskowce still use Category.RURKOWE, and kolczak uses Category.LISTEWKOWE. A
    // lookalike refers to a species only by its id string, so renaming an id means updating every
    // l(...) that names it, including the reverse links such as borowik and goryczak pointing at
    // each other. Optional arguments such as stemColor, lookalikes, otherNames, note, warning,
    // capDots and protected fall back to Species' own defaults when omitted. The final "inny"
    // entry has hidden = true, all twelve months, no hosts and blank descriptions.
    val species: List<Species> = listOf(
        // ==================== RURKOWE ====================
        Species(
            id = "borowik",
            full = "Borowik szlachetny", short = "Borowik", latin = "Boletus edulis",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF8B5A2B, stemColor = 0xFFEFE3C8,
            months = m(6..10),
            hosts = listOf(Host.SOSNA, Host.SWIERK, Host.BUK, Host.DAB, Host.BRZOZA),
            habitat = "Lasy iglaste i liściaste, często skraje, przydroża leśne i mszyste miejsca na uboższych glebach.",
            cap = "5-25 cm, jasno- do ciemnobrązowego, gładki, przy brzegu zwykle jaśniejszy; w wilgoci lekko śliski.",
            underside = "Rurki białe, z wiekiem żółtawe, potem oliwkowozielone. Po uciśnięciu nie niebieszczeją.",
            stem = "Gruby, beczułkowaty, jasny, w górnej części pokryty drobną, białą siateczką.",
            flesh = "Biały, po przekrojeniu nie zmienia barwy. Zapach i smak łagodne, orzechowe.",
            lookalikes = listOf(
                l("goryczak", "Goryczak ma rurki różowiejące z wiekiem i grubą, ciemnobrązową siateczkę na trzonie. Miąższ jest bardzo gorzki."),
                l("szatanski", "Borowik szatański ma białawoszary kapelusz, czerwone pory i czerwoną siateczkę na trzonie, a jego miąższ niebieszczeje."),
                l("borowik_sosnowy", "Borowik sosnowy ma ciemny, winnobrązowy kapelusz z czerwonawym odcieniem - również jadalny.")
            ),
            otherNames = listOf("prawdziwek", "grzyb prawdziwy"),
            note = "Jeden z najcenniejszych grzybów jadalnych: do suszenia, marynowania, smażenia i zup."
        ),
        Species(
            id = "borowik_sosnowy",
            full = "Borowik sosnowy", short = "B. sosnowy", latin = "Boletus pinophilus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF7A3B26, stemColor = 0xFFE4C9A8,
            months = m(6..10),
            hosts = listOf(Host.SOSNA),
            habitat = "Suche bory sosnowe na piaskach, często wśród wrzosu, borówek i porostów.",
            cap = "Ciemny, winno- lub kasztanowobrązowy z czerwonawym odcieniem, matowy, gruby.",
            underside = "Rurki białe, potem żółtawe i oliwkowe, nie niebieszczeją.",
            stem = "Masywny, jasnobrązowy z czerwonawym nalotem i jasną siateczką.",
            flesh = "Biały, pod skórką kapelusza winnoczerwonawy, niezmienny.",
            lookalikes = listOf(
                l("borowik", "Borowik szlachetny ma jaśniejszy, brązowy kapelusz bez czerwonego odcienia - oba jadalne."),
                l("goryczak", "Goryczak ma różowiejące rurki i ciemną siateczkę; miąższ bardzo gorzki.")
            )
        ),
        Species(
            id = "borowik_usiatkowany",
            full = "Borowik usiatkowany", short = "B. letni", latin = "Boletus reticulatus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFFB08A5E, stemColor = 0xFFD9C3A0,
            months = m(5..9),
            hosts = listOf(Host.DAB, Host.BUK, Host.GRAB),
            habitat = "Widne lasy liściaste, parki i aleje, zwłaszcza pod dębami i bukami. Pojawia się najwcześniej z borowików.",
            cap = "Jasnobrązowy, matowy, zamszowy; w suchą pogodę spękany w drobną mozaikę.",
            underside = "Rurki białe, potem żółtozielone, niezmienne.",
            stem = "Jasnobrązowy, na całej długości pokryty wyraźną, jasną siateczką.",
            flesh = "Biały, niezmienny; często zjadany przez larwy.",
            lookalikes = listOf(
                l("goryczak", "Goryczak ma różowiejące rurki i ciemną, grubą siateczkę; miąższ gorzki.")
            ),
            otherNames = listOf("borowik letni")
        ),
        Species(
            id = "borowik_ceglastopory",
            full = "Borowik ceglastopory", short = "Ceglastopory", latin = "Neoboletus luridiformis",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.WARUNKOWO,
            color = 0xFF5C3A24, stemColor = 0xFFD8A24A,
            months = m(6..10),
            hosts = listOf(Host.BUK, Host.SWIERK, Host.JODLA, Host.DAB),
            habitat = "Lasy bukowe i jodłowe, także świerczyny, najczęściej na kwaśnych glebach i w górach.",
            cap = "Ciemno- do czarnobrązowego, zamszowy, gruby.",
            underside = "Pory drobne, pomarańczowe do ciemnoczerwonych, po dotknięciu natychmiast granatowieją.",
            stem = "Żółty, gęsto pokryty drobnymi, czerwonymi kropkami (bez siateczki).",
            flesh = "Żółty, po przekrojeniu błyskawicznie ciemnoniebieski.",
            lookalikes = listOf(
                l("szatanski", "Borowik szatański ma jasny, białawoszary kapelusz i czerwoną siateczkę na trzonie; ceglastopory - ciemny kapelusz i kropki zamiast siateczki.")
            ),
            note = "Niedogotowany wywołuje dolegliwości żołądkowe. Jadalny wyłącznie po dokładnej obróbce termicznej. Niebieszczenie miąższu jest naturalne."
        ),
        Species(
            id = "borowik_krolewski",
            full = "Borowik królewski", short = "Królewski", latin = "Butyriboletus regius",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFFC8505F, stemColor = 0xFFE8C54A,
            months = m(7..9),
            hosts = listOf(Host.DAB, Host.BUK),
            habitat = "Bardzo rzadki. Ciepłe, widne lasy liściaste na glebach wapiennych.",
            cap = "Różowo- do malinowoczerwonego, zamszowy.",
            underside = "Pory jaskrawożółte, nie niebieszczeją lub tylko słabo.",
            stem = "Żółty, z drobną, żółtą siateczką.",
            flesh = "Żółty, niezmienny lub lekko niebieszczejący.",
            protected = true,
            note = "Jeden z najrzadszych borowików w Polsce. Jeśli go spotkasz - zostaw i zanotuj obserwację."
        ),
        Species(
            id = "szatanski",
            full = "Borowik szatański", short = "Szatański", latin = "Rubroboletus satanas",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.TRUJACY,
            color = 0xFFD6D2C4, stemColor = 0xFFD2463A,
            months = m(7..9),
            hosts = listOf(Host.DAB, Host.BUK, Host.GRAB),
            habitat = "Rzadki. Ciepłe lasy liściaste i zarośla na glebach wapiennych.",
            cap = "Duży (do 30 cm), białawy, szarawy do oliwkowego, zamszowy.",
            underside = "Pory krwistoczerwone, po uciśnięciu niebieszczeją.",
            stem = "Bardzo gruby, bulwiasty; żółty u góry, czerwony pośrodku, z czerwoną siateczką.",
            flesh = "Białawy do żółtawego, po przekrojeniu powoli niebieszczeje. Starsze owocniki pachną nieprzyjemnie.",
            lookalikes = listOf(
                l("borowik_ceglastopory", "Ceglastopory ma ciemny kapelusz i czerwone kropki na trzonie zamiast siateczki."),
                l("borowik", "Borowik szlachetny ma białe, potem żółtozielone rurki i białą siateczkę; miąższ nie niebieszczeje.")
            ),
            warning = "Wywołuje silne zatrucie żołądkowo-jelitowe: wymioty, biegunkę, odwodnienie."
        ),
        Species(
            id = "goryczak",
            full = "Goryczak żółciowy", short = "Goryczak", latin = "Tylopilus felleus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.NIEJADALNY,
            color = 0xFFA07C52, stemColor = 0xFFC9A77C,
            months = m(6..10),
            hosts = listOf(Host.SOSNA, Host.SWIERK, Host.BUK, Host.DAB),
            habitat = "Lasy iglaste i mieszane, często na próchniejących pniakach i kwaśnych glebach.",
            cap = "Jasno- do oliwkowobrązowego, zamszowy, suchy.",
            underside = "Rurki białe, z wiekiem wyraźnie różowe.",
            stem = "Pokryty grubą, ciemnobrązową siateczką.",
            flesh = "Biały, niezmienny, bardzo gorzki - jeden owocnik psuje całą potrawę.",
            lookalikes = listOf(
                l("borowik", "Borowik ma drobną, białą siateczkę i rurki, które nie różowieją; miąższ łagodny."),
                l("podgrzybek", "Podgrzybek nie ma siateczki na trzonie, a jego rurki niebieszczeją po uciśnięciu.")
            ),
            otherNames = listOf("szatan", "gorzki borowik"),
            warning = "Nie jest groźny dla zdrowia, ale skrajnie gorzki."
        ),
        Species(
            id = "podgrzybek",
            full = "Podgrzybek brunatny", short = "Podgrzybek", latin = "Imleria badia",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF5E3A22, stemColor = 0xFFC9A57A,
            months = m(8..11),
            hosts = listOf(Host.SOSNA, Host.SWIERK),
            habitat = "Bory sosnowe i świerczyny, w mchu i na pniakach. Bardzo pospolity jesienią.",
            cap = "Kasztanowo- do czekoladowobrązowego; w wilgoci lepki, w suchą pogodę zamszowy.",
            underside = "Rurki kremowe do żółtozielonych, po uciśnięciu niebieszczeją.",
            stem = "Smukły, jaśniejszy od kapelusza, brązowo prążkowany, bez siateczki.",
            flesh = "Białawożółty, po przekrojeniu lekko niebieszczeje.",
            lookalikes = listOf(
                l("goryczak", "Goryczak ma różowiejące rurki i ciemną siateczkę na trzonie."),
                l("podgrzybek_zlotawy", "Podgrzybek złotawy ma spękany kapelusz z czerwonawymi szczelinami - również jadalny.")
            ),
            otherNames = listOf("podgrzyb")
        ),
        Species(
            id = "zajaczek",
            full = "Podgrzybek zajączek", short = "Zajączek", latin = "Xerocomus subtomentosus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF9A8455, stemColor = 0xFFD8C08A,
            months = m(7..10),
            hosts = listOf(Host.DAB, Host.BUK, Host.SWIERK, Host.BRZOZA),
            habitat = "Lasy liściaste i mieszane, skraje i przydroża.",
            cap = "Oliwkowobrązowy, zamszowy, suchy.",
            underside = "Rurki złotożółte, dość grube, po uciśnięciu słabo zielenieją.",
            stem = "Żółtawobrązowy, z podłużnymi prążkami.",
            flesh = "Białawy do żółtawego, nie lub słabo niebieszczeje.",
            lookalikes = listOf(
                l("podgrzybek_zlotawy", "Podgrzybek złotawy ma kapelusz spękany z czerwonawymi szczelinami i czerwonawy trzon - oba jadalne.")
            )
        ),
        Species(
            id = "podgrzybek_zlotawy",
            full = "Podgrzybek złotawy", short = "Złotawy", latin = "Xerocomellus chrysenteron",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF8E7048, stemColor = 0xFFC9774E,
            months = m(7..10),
            hosts = listOf(Host.BUK, Host.DAB, Host.SWIERK),
            habitat = "Lasy liściaste i mieszane, parki.",
            cap = "Brązowy do oliwkowego, szybko pękający - w szczelinach widać czerwonawy miąższ.",
            underside = "Rurki żółte, po uciśnięciu zielenieją lub niebieszczeją.",
            stem = "Żółty u góry, ku dołowi czerwonawy.",
            flesh = "Żółtawy, słabo niebieszczeje.",
            lookalikes = listOf(
                l("zajaczek", "Zajączek ma kapelusz bez czerwonych szczelin i żółtawy trzon.")
            ),
            note = "Szybko się psuje i bywa porażony pleśnią - zbieraj tylko młode, jędrne owocniki."
        ),

        // ==================== MAŚLAKI ====================
        Species(
            id = "maslak",
            full = "Maślak zwyczajny", short = "Maślak", latin = "Suillus luteus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF7C4A22, stemColor = 0xFFEFDDA0,
            months = m(6..11),
            hosts = listOf(Host.SOSNA),
            habitat = "Młode bory sosnowe, zręby, skraje lasów i trawiaste miejsca pod sosnami.",
            cap = "Czekoladowo- do żółtobrązowego, bardzo śluzowaty i błyszczący.",
            underside = "Rurki drobne, żółte.",
            stem = "Z wyraźnym, błoniastym pierścieniem - białym, potem fioletowobrązowym; powyżej drobne ziarenka.",
            flesh = "Białożółty, miękki, niezmienny.",
            lookalikes = listOf(
                l("maslak_ziarnisty", "Maślak ziarnisty nie ma pierścienia - również jadalny.")
            ),
            otherNames = listOf("ślimak"),
            note = "Przed przyrządzeniem warto zdjąć śluzowatą skórkę - u części osób powoduje biegunkę."
        ),
        Species(
            id = "maslak_ziarnisty",
            full = "Maślak ziarnisty", short = "Ziarnisty", latin = "Suillus granulatus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFFB0652E, stemColor = 0xFFF0E0A8,
            months = m(6..10),
            hosts = listOf(Host.SOSNA),
            habitat = "Bory sosnowe, zwłaszcza na glebach wapiennych, parki z sosnami.",
            cap = "Pomarańczowo- do rdzawobrązowego, lepki.",
            underside = "Rurki żółte; u młodych wydzielają mleczne kropelki.",
            stem = "Bez pierścienia, w górnej części z ziarenkami.",
            flesh = "Żółtawy, niezmienny.",
            lookalikes = listOf(
                l("maslak", "Maślak zwyczajny ma pierścień na trzonie.")
            )
        ),
        Species(
            id = "maslak_zolty",
            full = "Maślak żółty", short = "M. żółty", latin = "Suillus grevillei",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFFE0A526, stemColor = 0xFFEFD27A,
            months = m(7..10),
            hosts = listOf(Host.MODRZEW),
            habitat = "Wyłącznie pod modrzewiami - w lasach, parkach i ogrodach.",
            cap = "Cytrynowo- do złotożółtego, śluzowaty.",
            underside = "Rurki żółte.",
            stem = "Z białawożółtym pierścieniem.",
            flesh = "Żółty, niezmienny.",
            lookalikes = listOf(
                l("maslak", "Maślak zwyczajny jest brązowy i rośnie pod sosnami.")
            ),
            otherNames = listOf("maślak modrzewiowy")
        ),
        Species(
            id = "maslak_pstry",
            full = "Maślak pstry", short = "Pstry", latin = "Suillus variegatus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFFB39455, stemColor = 0xFFD8BE7E,
            months = m(8..10),
            hosts = listOf(Host.SOSNA),
            habitat = "Suche bory sosnowe na piaskach.",
            cap = "Oliwkowożółtawy, pokryty drobnymi łuseczkami, nieśluzowaty.",
            underside = "Rurki oliwkowobrązowe, lekko niebieszczeją.",
            stem = "Bez pierścienia.",
            flesh = "Żółty, słabo niebieszczeje; zapach kwaskowaty."
        ),
        Species(
            id = "sitarz",
            full = "Maślak sitarz", short = "Sitarz", latin = "Suillus bovinus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFFB9793D, stemColor = 0xFFD3A56E,
            months = m(7..10),
            hosts = listOf(Host.SOSNA),
            habitat = "Wilgotne bory sosnowe i wrzosowiska.",
            cap = "Ochrowo- do rdzawobrązowego, lepki.",
            underside = "Pory duże, kanciaste, ułożone promieniście jak sito.",
            stem = "Cienki, bez pierścienia.",
            flesh = "Gumowaty, jasny.",
            note = "Mało smaczny i twardawy - raczej do mieszanek grzybowych."
        ),

        // ==================== KOŹLARZE ====================
        Species(
            id = "kozlarz_babka",
            full = "Koźlarz babka", short = "Babka", latin = "Leccinum scabrum",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF8C6E4E, stemColor = 0xFFE6E0D4,
            months = m(6..10),
            hosts = listOf(Host.BRZOZA),
            habitat = "Wyłącznie pod brzozami - lasy, torfowiska, skraje, parki.",
            cap = "Szarobrązowy do ciemnobrązowego, gładki.",
            underside = "Rurki białawe, potem szarawe.",
            stem = "Wysmukły, biały, pokryty czarnymi łuseczkami.",
            flesh = "Biały, niezmienny lub lekko różowiejący; w trzonie włóknisty.",
            lookalikes = listOf(
                l("kozlarz_grabowy", "Koźlarz grabowy rośnie pod grabem i leszczyną, ma pomarszczony kapelusz, a miąższ czernieje - jadalny."),
                l("goryczak", "Goryczak ma siateczkę zamiast łusek i różowe rurki.")
            ),
            otherNames = listOf("brzozak", "kozak"),
            note = "Starsze owocniki szybko robią się gąbczaste - zbieraj młode. Dokładnie przesmaż lub obgotuj."
        ),
        Species(
            id = "kozlarz_grabowy",
            full = "Koźlarz grabowy", short = "Grabowy", latin = "Leccinum pseudoscabrum",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF7E6A48, stemColor = 0xFFDCD5C4,
            months = m(7..10),
            hosts = listOf(Host.GRAB, Host.LESZCZYNA),
            habitat = "Lasy liściaste z grabem, grądy, zarośla leszczynowe.",
            cap = "Oliwkowo- do szarobrązowego, pomarszczony, pękający.",
            underside = "Rurki szarawożółte.",
            stem = "Z ciemnymi łuseczkami.",
            flesh = "Po przekrojeniu różowieje, potem szarzeje do czarnego.",
            lookalikes = listOf(
                l("kozlarz_babka", "Babka rośnie pod brzozami, a jej miąższ nie czernieje.")
            ),
            note = "Ciemnienie miąższu jest naturalne. Dokładnie przesmaż lub obgotuj."
        ),
        Species(
            id = "kozlarz_czerwony",
            full = "Koźlarz czerwony", short = "Czerwony", latin = "Leccinum aurantiacum",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFFC8541E, stemColor = 0xFFE8E0D0,
            months = m(6..10),
            hosts = listOf(Host.OSIKA),
            habitat = "Pod osikami i topolami, także w lasach mieszanych.",
            cap = "Pomarańczowo- do rdzawoczerwonego, brzeg z wystającą skórką.",
            underside = "Rurki białawe, potem szarawe.",
            stem = "Białawy z białymi łuseczkami, które ciemnieją do rdzawych i czarnych.",
            flesh = "Biały, po przekrojeniu szybko fioletowoszary, potem czarny.",
            lookalikes = listOf(
                l("kozlarz_pomaranczowozolty", "Koźlarz pomarańczowożółty rośnie pod brzozą, ma czarne łuski od początku i wymaga dłuższej obróbki.")
            ),
            otherNames = listOf("osak", "czerwony łebek", "kozak"),
            note = "Ciemnienie miąższu jest naturalne. Dokładnie przesmaż lub obgotuj."
        ),
        Species(
            id = "kozlarz_pomaranczowozolty",
            full = "Koźlarz pomarańczowożółty", short = "Pomarańczowy", latin = "Leccinum versipelle",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.WARUNKOWO,
            color = 0xFFD9822B, stemColor = 0xFFE3DCCD,
            months = m(7..10),
            hosts = listOf(Host.BRZOZA),
            habitat = "Pod brzozami - lasy mieszane, wrzosowiska, torfowiska.",
            cap = "Pomarańczowożółty, brzeg ze zwisającą skórką.",
            underside = "Rurki szarawe.",
            stem = "Białawy z czarnymi łuseczkami.",
            flesh = "Po przekrojeniu winnoróżowy, potem szaroczarny.",
            lookalikes = listOf(
                l("kozlarz_czerwony", "Koźlarz czerwony rośnie pod osiką, a jego łuski są początkowo białe.")
            ),
            note = "Niedogotowany może wywołać zatrucie. Obgotuj przed smażeniem, łącznie co najmniej 20 minut obróbki."
        ),

        // ==================== PIASKOWCE ====================
        Species(
            id = "piaskowiec_modrzak",
            full = "Piaskowiec modrzak", short = "Modrzak", latin = "Gyroporus cyanescens",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFFD9C79A, stemColor = 0xFFE6DAB8,
            months = m(7..10),
            hosts = listOf(Host.SOSNA, Host.BRZOZA),
            habitat = "Rzadki. Piaszczyste gleby w borach i lasach mieszanych.",
            cap = "Słomkowo-kremowy, filcowaty.",
            underside = "Rurki białe, po dotknięciu intensywnie chabrowe.",
            stem = "Kruchy, wewnątrz z pustymi komorami.",
            flesh = "Biały, po przekrojeniu natychmiast chabrowoniebieski.",
            protected = true
        ),
        Species(
            id = "piaskowiec_kasztanowaty",
            full = "Piaskowiec kasztanowaty", short = "Kasztanowaty", latin = "Gyroporus castaneus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            color = 0xFF9A5A32, stemColor = 0xFFB9744A,
            months = m(7..10),
            hosts = listOf(Host.DAB, Host.BUK, Host.SOSNA),
            habitat = "Rzadki. Piaszczyste, ciepłe lasy liściaste.",
            cap = "Kasztanowobrązowy, zamszowy.",
            underside = "Rurki białe, potem słomkowe, niezmienne.",
            stem = "Kasztanowy, kruchy, wewnątrz komorowaty.",
            flesh = "Biały, niezmienny.",
            protected = true
        ),

        // ==================== CZUBAJKI ====================
        Species(
            id = "kania",
            full = "Czubajka kania", short = "Kania", latin = "Macrolepiota procera",
            category = Category.BLASZKOWE, shape = Shape.KANIA,
            edibility = Edibility.JADALNY,
            color = 0xFFB39C7D, stemColor = 0xFFC7B49A,
            capDots = true,
            months = m(7..10),
            hosts = listOf(Host.LAKA, Host.SOSNA, Host.DAB),
            habitat = "Widne lasy, polany, skraje, łąki i pastwiska.",
            cap = "10-30 cm; młody jajowaty jak pałeczka, potem płaski z garbkiem. Brązowe łuski na jasnym tle.",
            underside = "Blaszki białe, wolne - nie dochodzą do trzonu.",
            stem = "Wysoki, wężowato brązowo pręgowany; u dołu bulwka bez pochwy. Gruby pierścień daje się przesuwać.",
            flesh = "Biały, niezmienny; zapach orzechowy.",
            lookalikes = listOf(
                l("sromotnikowy", "Muchomor zielonawy ma gładki kapelusz bez łusek, gładki trzon, nieruchomy pierścień i białą, workowatą pochwę u podstawy - zawsze wykop cały owocnik."),
                l("plamisty", "Muchomor plamisty ma białe kosmki na brązowym kapeluszu, nieruchomy pierścień i bulwę z ostrym obrzeżeniem."),
                l("czubajeczka", "Drobne „kanie” poniżej 10 cm mogą być śmiertelnie trującymi czubajeczkami. Kania jest duża i ma przesuwalny pierścień."),
                l("czubajka_czerwieniejaca", "Czubajka czerwieniejąca ma gładki trzon bez pręg, a jej miąższ po przekrojeniu czerwienieje.")
            ),
            otherNames = listOf("sowa", "gapa", "czubajka"),
            note = "Jadalne są kapelusze (np. smażone jak kotlet); trzony są łykowate.",
            warning = "Zbieraj tylko duże, rozłożone owocniki z przesuwalnym pierścieniem i pręgowanym trzonem. Młode, zamknięte „pałeczki” są zbyt podobne do muchomorów."
        ),
        Species(
            id = "czubajka_czerwieniejaca",
            full = "Czubajka czerwieniejąca", short = "Czerwieniejąca", latin = "Chlorophyllum rhacodes",
            category = Category.BLASZKOWE, shape = Shape.KANIA,
            edibility = Edibility.WARUNKOWO,
            color = 0xFF9B7E62, stemColor = 0xFFD9C9B4,
            capDots = true,
            months = m(7..10),
            hosts = listOf(Host.SWIERK, Host.SOSNA),
            habitat = "Lasy iglaste, zarośla, parki, okolice kompostowników.",
            cap = "Brązowe, odstające łuski na jasnym tle; mniejszy i bardziej zwarty niż u kani.",
            underside = "Blaszki białe, po uszkodzeniu czerwienieją.",
            stem = "Gładki, bez pręg, z wyraźną bulwą; pierścień podwójny.",
            flesh = "Po przekrojeniu szafranowoczerwony.",
            lookalikes = listOf(
                l("kania", "Kania ma pręgowany trzon, a jej miąższ nie czerwienieje.")
            ),
            note = "U części osób wywołuje dolegliwości żołądkowe - tylko po obróbce i najpierw w małej ilości."
        ),
        Species(
            id = "czubajeczka",
            full = "Czubajeczka brązowoczerwonawa", short = "Czubajeczka", latin = "Lepiota brunneoincarnata",
            category = Category.BLASZKOWE, shape = Shape.KANIA,
            edibility = Edibility.SMIERTELNY,
            color = 0xFFA0655A, stemColor = 0xFFE3CFC4,
            capDots = true,
            months = m(7..10),
            hosts = listOf(Host.LAKA),
            habitat = "Parki, trawniki, ogrody, skraje lasów.",
            cap = "Mały (2-5 cm), z brązowoczerwonawymi łuseczkami na różowawym tle.",
            underside = "Blaszki białe, wolne.",
            stem = "Z łuseczkami poniżej strefy pierścienia.",
            flesh = "Białawy; zapach owocowy.",
            lookalikes = listOf(
                l("kania", "Kania jest wielokrotnie większa i ma przesuwalny pierścień.")
            ),
            warning = "Zawiera amatoksyny - te same trucizny co muchomor zielonawy. Nie zbieraj żadnych drobnych grzybów podobnych do kani."
        ),

        // ==================== MUCHOMORY ====================
        Species(
            id = "sromotnikowy",
            full = "Muchomor zielonawy", short = "M. zielonawy", latin = "Amanita phalloides",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.SMIERTELNY,
            color = 0xFFA7AE74, stemColor = 0xFFF2F0E6,
            months = m(7..10),
            hosts = listOf(Host.DAB, Host.BUK, Host.GRAB, Host.LESZCZYNA),
            habitat = "Lasy liściaste i mieszane, parki - szczególnie pod dębami, bukami i grabami.",
            cap = "Oliwkowozielonkawy, żółtawozielony do białawego, gładki, z ciemnymi promienistymi włókienkami.",
            underside = "Blaszki białe, wolne - nigdy nie różowieją ani nie brązowieją.",
            stem = "Biały, często z zielonkawym, zygzakowatym wzorem; biały, zwisający pierścień. U podstawy bulwa w białej, workowatej pochwie - często ukrytej w ściółce.",
            flesh = "Biały, niezmienny; zapach słodkawy, u starszych nieprzyjemny.",
            lookalikes = listOf(
                l("kania", "Kania ma łuski na kapeluszu, pręgowany trzon i przesuwalny pierścień; nie ma pochwy."),
                l("gaska_zielonka", "Gąska zielonka ma żółte, wycięte blaszki i nie ma pierścienia ani pochwy."),
                l("golabek_zielonawy", "Gołąbek zielonawy ma kapelusz popękany w mozaikę i kruchy trzon bez pierścienia i pochwy."),
                l("pieczarka", "Pieczarka ma blaszki różowe, potem czekoladowe - nigdy białe u dojrzałych - i nie ma pochwy.")
            ),
            otherNames = listOf("muchomor sromotnikowy", "sromotnik"),
            warning = "Najgroźniejszy grzyb w Polsce. Nawet jeden owocnik może zabić dorosłego. Objawy pojawiają się po 6-24 godzinach, gdy toksyny już niszczą wątrobę. Przy podejrzeniu zatrucia dzwoń na 112 - nie czekaj na objawy."
        ),
        Species(
            id = "jadowity",
            full = "Muchomor jadowity", short = "M. jadowity", latin = "Amanita virosa",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.SMIERTELNY,
            color = 0xFFF4F2EC, stemColor = 0xFFF7F5EF,
            months = m(7..10),
            hosts = listOf(Host.SOSNA, Host.SWIERK, Host.BRZOZA),
            habitat = "Wilgotne lasy iglaste i brzozowe, torfowiska.",
            cap = "Czysto biały, stożkowaty, potem dzwonkowaty, lekko lepki.",
            underside = "Blaszki białe, wolne.",
            stem = "Biały, kosmkowaty, z nietrwałym pierścieniem i workowatą pochwą u podstawy.",
            flesh = "Biały; zapach nieprzyjemny, rzodkiewkowy.",
            lookalikes = listOf(
                l("pieczarka", "Pieczarka ma różowe, potem brązowe blaszki i nie ma pochwy."),
                l("purchawica", "Młody muchomor w „jaju” po przecięciu wzdłuż pokazuje zarys kapelusza i blaszek - purchawka jest jednolicie biała.")
            ),
            warning = "Śmiertelnie trujący, jak muchomor zielonawy. Zasada: białych grzybów blaszkowych z pochwą u podstawy nie zbiera się nigdy."
        ),
        Species(
            id = "czerwony",
            full = "Muchomor czerwony", short = "M. czerwony", latin = "Amanita muscaria",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.TRUJACY,
            color = 0xFFD7261E, stemColor = 0xFFF5F1E6,
            capDots = true,
            months = m(7..11),
            hosts = listOf(Host.BRZOZA, Host.SOSNA, Host.SWIERK),
            habitat = "Lasy brzozowe, sosnowe i świerkowe, bardzo pospolity.",
            cap = "Jaskrawoczerwony do pomarańczowego, z białymi kosmkami (deszcz może je zmyć).",
            underside = "Blaszki białe.",
            stem = "Biały, z pierścieniem; bulwa otoczona pierścieniami kosmków.",
            flesh = "Biały, pod skórką żółtopomarańczowy.",
            lookalikes = listOf(
                l("kozlarz_czerwony", "Koźlarz czerwony ma pod kapeluszem rurki (gąbkę), nie blaszki.")
            ),
            warning = "Zatrucie: wymioty, pobudzenie, zaburzenia świadomości, drgawki. Wymaga pomocy lekarskiej."
        ),
        Species(
            id = "plamisty",
            full = "Muchomor plamisty", short = "M. plamisty", latin = "Amanita pantherina",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.TRUJACY,
            color = 0xFF7D6146, stemColor = 0xFFF1EDE2,
            capDots = true,
            months = m(7..10),
            hosts = listOf(Host.SOSNA, Host.BUK, Host.DAB),
            habitat = "Lasy liściaste i iglaste, często na piaszczystych glebach.",
            cap = "Brązowy do oliwkowobrązowego, z licznymi białymi kosmkami; brzeg prążkowany.",
            underside = "Blaszki białe.",
            stem = "Biały, z gładkim, nieprążkowanym pierścieniem; bulwa z wyraźnym, ostrym obrzeżeniem.",
            flesh = "Biały, nie czerwienieje.",
            lookalikes = listOf(
                l("czerwieniejacy", "Muchomor czerwieniejący różowieje w miejscach uszkodzeń i ma prążkowany pierścień."),
                l("kania", "Kania ma przesuwalny pierścień, pręgowany trzon i łuski zamiast białych kosmków.")
            ),
            warning = "Silnie trujący; zatrucia bywają bardzo ciężkie."
        ),
        Species(
            id = "czerwieniejacy",
            full = "Muchomor czerwieniejący", short = "Czerwieniejący", latin = "Amanita rubescens",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.WARUNKOWO,
            color = 0xFFA87466, stemColor = 0xFFEBD9D2,
            capDots = true,
            months = m(6..10),
            hosts = listOf(Host.SOSNA, Host.DAB, Host.BUK),
            habitat = "Lasy wszystkich typów, pospolity.",
            cap = "Różowobrązowy, z szarawymi lub różowawymi kosmkami.",
            underside = "Blaszki białe, z czasem z czerwonawymi plamkami.",
            stem = "Z prążkowanym pierścieniem i bulwą; w miejscach uszkodzeń różowieje.",
            flesh = "Biały, powoli różowieje, zwłaszcza w korytarzach larw.",
            lookalikes = listOf(
                l("plamisty", "Plamisty nie różowieje, ma gładki pierścień i bulwę z ostrym obrzeżeniem.")
            ),
            warning = "Surowy jest trujący. Łatwo pomylić go z muchomorem plamistym - zbieranie tylko dla bardzo doświadczonych."
        ),

        // ==================== GĄSKI ====================
        Species(
            id = "gaska_zielonka",
            full = "Gąska zielonka", short = "Zielonka", latin = "Tricholoma equestre",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            color = 0xFFBDB14A, stemColor = 0xFFE6D56A,
            months = m(9..11),
            hosts = listOf(Host.SOSNA),
            habitat = "Piaszczyste bory sosnowe, późną jesienią.",
            cap = "Żółtozielonkawy do oliwkowego, w środku brązowawy, lepki; często z przyklejonym piaskiem.",
            underside = "Blaszki siarkowożółte, wycięte przy trzonie.",
            stem = "Żółty, bez pierścienia.",
            flesh = "Białawy do żółtawego; zapach mączny.",
            lookalikes = listOf(
                l("sromotnikowy", "Muchomor zielonawy ma białe blaszki, pierścień i pochwę; zielonka - żółte blaszki, bez pierścienia.")
            ),
            otherNames = listOf("zielonka", "zielonki"),
            warning = "Dawniej ceniona jako jadalna. Spożywanie większych ilości przez kilka dni wiązano z ciężkim uszkodzeniem mięśni (rabdomiolizą), także śmiertelnym. Nie zaleca się jej zbierania."
        ),
        Species(
            id = "gaska_tygrysowata",
            full = "Gąska tygrysowata", short = "Tygrysowata", latin = "Tricholoma pardinum",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            color = 0xFF8F8C86, stemColor = 0xFFE8E4DA,
            capDots = true,
            months = m(8..10),
            hosts = listOf(Host.BUK, Host.JODLA, Host.SWIERK),
            habitat = "Głównie w górach, na glebach wapiennych, pod bukami i jodłami.",
            cap = "Szary, pokryty ciemniejszymi łuseczkami ułożonymi koncentrycznie.",
            underside = "Blaszki białawe, u starszych z zielonkawym odcieniem, często z kropelkami.",
            stem = "Białawy, gruby.",
            flesh = "Biały; zapach mączny.",
            warning = "Wywołuje ciężkie zatrucie żołądkowo-jelitowe."
        ),

        // ==================== GOŁĄBKI ====================
        Species(
            id = "golabek_zielonawy",
            full = "Gołąbek zielonawy", short = "Gołąbek", latin = "Russula virescens",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            color = 0xFF8FA87A, stemColor = 0xFFF2F0E8,
            months = m(7..10),
            hosts = listOf(Host.BUK, Host.DAB, Host.GRAB),
            habitat = "Widne lasy liściaste, zwłaszcza bukowe i dębowe.",
            cap = "Zielonkawy do szarozielonego; skórka popękana w charakterystyczną mozaikę.",
            underside = "Blaszki białe, kruche.",
            stem = "Biały, kruchy, bez pierścienia i pochwy.",
            flesh = "Biały, kruchy jak kreda, łagodny.",
            lookalikes = listOf(
                l("sromotnikowy", "Muchomor zielonawy ma gładki kapelusz, pierścień i pochwę - zawsze sprawdzaj podstawę trzonu.")
            )
        ),
        Species(
            id = "golabek_wymiotny",
            full = "Gołąbek wymiotny", short = "Wymiotny", latin = "Russula emetica",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            color = 0xFFD8323A, stemColor = 0xFFF7F5F0,
            months = m(7..10),
            hosts = listOf(Host.SOSNA, Host.SWIERK),
            habitat = "Wilgotne bory iglaste i torfowiska, w mchu.",
            cap = "Jaskrawoczerwony, błyszczący; skórka łatwo schodzi.",
            underside = "Blaszki białe.",
            stem = "Czysto biały, kruchy.",
            flesh = "Biały, o bardzo ostrym, piekącym smaku.",
            warning = "Wywołuje wymioty i biegunkę. Gołąbki o ostrym, piekącym smaku nie nadają się do jedzenia."
        ),

        // ==================== MLECZAJE ====================
        Species(
            id = "rydz",
            full = "Mleczaj rydz", short = "Rydz", latin = "Lactarius deliciosus",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            color = 0xFFE07B39, stemColor = 0xFFE89A5A,
            months = m(8..10),
            hosts = listOf(Host.SOSNA),
            habitat = "Młode bory sosnowe, trawiaste miejsca pod sosnami.",
            cap = "Pomarańczowy, z ciemniejszymi koncentrycznymi strefami; z wiekiem zielenieje.",
            underside = "Blaszki pomarańczowe, po uszkodzeniu zielenieją.",
            stem = "Pomarańczowy, krótki, pusty, z dołeczkami.",
            flesh = "Po przekrojeniu wydziela marchewkowopomarańczowe mleczko.",
            lookalikes = listOf(
                l("mleczaj_swierkowy", "Mleczaj świerkowy rośnie pod świerkami, a jego mleczko po kilku minutach czerwienieje - również jadalny."),
                l("welnianka", "Mleczaj wełnianka ma kosmaty, podwinięty brzeg kapelusza i białe, piekące mleczko.")
            ),
            note = "Świetny smażony na maśle; zielone plamy są naturalne."
        ),
        Species(
            id = "mleczaj_swierkowy",
            full = "Mleczaj świerkowy", short = "Świerkowy", latin = "Lactarius deterrimus",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            color = 0xFFE39048, stemColor = 0xFFE9A865,
            months = m(7..10),
            hosts = listOf(Host.SWIERK),
            habitat = "Pod świerkami - lasy, zręby, młodniki.",
            cap = "Pomarańczowy, szybko zielenieje.",
            underside = "Blaszki pomarańczowe.",
            stem = "Pomarańczowy, bez dołeczków.",
            flesh = "Mleczko pomarańczowe, po kilku minutach winnoczerwone.",
            lookalikes = listOf(
                l("rydz", "Rydz rośnie pod sosną, ma dołeczki na trzonie, a mleczko nie czerwienieje.")
            ),
            note = "Lekko gorzkawy - dobrze sprawdza się marynowany."
        ),
        Species(
            id = "welnianka",
            full = "Mleczaj wełnianka", short = "Wełnianka", latin = "Lactarius torminosus",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.TRUJACY,
            color = 0xFFD9978A, stemColor = 0xFFE6BBAE,
            months = m(7..10),
            hosts = listOf(Host.BRZOZA),
            habitat = "Pod brzozami.",
            cap = "Różowawy z ciemniejszymi strefami; brzeg silnie kosmaty i podwinięty.",
            underside = "Blaszki białawo-różowe.",
            stem = "Różowawy.",
            flesh = "Mleczko białe, bardzo ostre, niezmienne.",
            lookalikes = listOf(
                l("rydz", "Rydz ma gładki brzeg kapelusza i pomarańczowe mleczko.")
            ),
            warning = "Surowy lub źle przygotowany wywołuje ostre zatrucie żołądkowo-jelitowe."
        ),

        // ==================== BLASZKOWE NA DREWNIE ====================
        Species(
            id = "opienka",
            full = "Opieńka miodowa", short = "Opieńka", latin = "Armillaria mellea",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.WARUNKOWO,
            color = 0xFFC9A23F, stemColor = 0xFFE3C98A,
            capDots = true,
            months = m(8..11),
            hosts = listOf(Host.DREWNO, Host.DAB, Host.BUK, Host.SWIERK),
            habitat = "Kępami na pniakach, korzeniach i żywych drzewach - liściastych i iglastych.",
            cap = "Miodowożółty do brązowego, z drobnymi, ciemnymi łuseczkami w środku.",
            underside = "Blaszki białawe, potem kremowe z brązowymi plamkami, lekko zbiegające.",
            stem = "Włóknisty, z białym, watowatym pierścieniem. Rośnie w kępach z jednej podstawy.",
            flesh = "Biały, twardawy; smak cierpkawy.",
            lookalikes = listOf(
                l("helmowka", "Hełmówka jadowita jest drobniejsza, ma rdzawobrązowe blaszki i cienki trzon srebrzysto włóknisty poniżej nietrwałego pierścienia."),
                l("maslanka", "Maślanka wiązkowa ma siarkowożółty kapelusz, zielonkawe blaszki, brak pierścienia i gorzki smak."),
                l("luskwiak", "Łuskwiak zmienny ma dwubarwny kapelusz i łuseczkowaty trzon poniżej pierścienia.")
            ),
            otherNames = listOf("opieńki", "podpieńki"),
            note = "Surowa lub niedogotowana jest trująca. Gotuj 15-20 minut, wylej wodę i dopiero wtedy przyrządzaj. Zbieraj kapelusze."
        ),
        Species(
            id = "helmowka",
            full = "Hełmówka jadowita", short = "Hełmówka", latin = "Galerina marginata",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.SMIERTELNY,
            color = 0xFFB0782F, stemColor = 0xFFC9A77A,
            months = m(4..5, 9..11),
            hosts = listOf(Host.DREWNO, Host.SOSNA, Host.SWIERK),
            habitat = "W kępkach na próchniejącym drewnie, zwykle iglastym, obok opieniek i łuskwiaków.",
            cap = "Mały (1-5 cm), miodowo- do ochrowobrązowego, w wilgoci prążkowany przy brzegu.",
            underside = "Blaszki żółtawe, potem rdzawobrązowe.",
            stem = "Cienki, brązowawy, z drobnym, nietrwałym pierścieniem; poniżej srebrzysto włóknisty.",
            flesh = "Cienki; zapach mączny.",
            lookalikes = listOf(
                l("opienka", "Opieńka jest większa, ma białawe blaszki i watowaty, biały pierścień."),
                l("luskwiak", "Łuskwiak ma trzon poniżej pierścienia gęsto łuseczkowaty, nie srebrzysto włóknisty.")
            ),
            warning = "Zawiera amatoksyny jak muchomor zielonawy. Rośnie tam, gdzie zbiera się opieńki - sprawdzaj każdy owocnik osobno."
        ),
        Species(
            id = "luskwiak",
            full = "Łuskwiak zmienny", short = "Łuskwiak", latin = "Kuehneromyces mutabilis",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            color = 0xFFB9793A, stemColor = 0xFF8A6440,
            months = m(4..11),
            hosts = listOf(Host.DREWNO, Host.BUK, Host.BRZOZA, Host.OLSZA),
            habitat = "Gęste kępy na pniakach drzew liściastych.",
            cap = "Cynamonowobrązowy, schnie od środka - wyraźnie dwubarwny.",
            underside = "Blaszki jasnobrązowe.",
            stem = "Z pierścieniem; poniżej pierścienia gęsto łuseczkowaty i ciemnobrązowy.",
            flesh = "Cienki, przyjemny zapach.",
            lookalikes = listOf(
                l("helmowka", "Hełmówka ma trzon poniżej pierścienia srebrzysto włóknisty (nie łuseczkowaty) i rośnie zwykle na drewnie iglastym.")
            ),
            warning = "Tylko dla doświadczonych - bardzo łatwo pomylić ze śmiertelnie trującą hełmówką jadowitą."
        ),
        Species(
            id = "maslanka",
            full = "Maślanka wiązkowa", short = "Maślanka", latin = "Hypholoma fasciculare",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            color = 0xFFD9C23A, stemColor = 0xFFE6D06A,
            months = m(5..11),
            hosts = listOf(Host.DREWNO),
            habitat = "Gęste kępy na pniakach i gałęziach przez cały sezon.",
            cap = "Siarkowożółty, w środku pomarańczowy.",
            underside = "Blaszki siarkowożółte, potem zielonkawe do fioletowoczarnych.",
            stem = "Żółty, bez pierścienia.",
            flesh = "Żółty, bardzo gorzki.",
            lookalikes = listOf(
                l("opienka", "Opieńka ma białawe blaszki, watowaty pierścień i nie jest gorzka.")
            ),
            warning = "Wywołuje ciężkie zatrucie żołądkowo-jelitowe."
        ),

        // ==================== POZOSTAŁE BLASZKOWE ====================
        Species(
            id = "krowiak",
            full = "Krowiak podwinięty", short = "Krowiak", latin = "Paxillus involutus",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.TRUJACY,
            color = 0xFF8C6A3E, stemColor = 0xFFA58458,
            months = m(7..10),
            hosts = listOf(Host.BRZOZA, Host.SOSNA, Host.DAB),
            habitat = "Bardzo pospolity w lasach i parkach, zwłaszcza pod brzozami.",
            cap = "Oliwkowo- do rdzawobrązowego, lejkowaty; brzeg silnie podwinięty i filcowaty.",
            underside = "Blaszki żółtobrązowe, zbiegające, łatwo oddzielają się od kapelusza, po dotknięciu brązowieją.",
            stem = "Krótki, brązowawy.",
            flesh = "Żółtawy, brązowieje.",
            otherNames = listOf("olszówka"),
            warning = "Dawniej jedzony jako „olszówka”. Może wywołać nagłą, śmiertelną reakcję układu odpornościowego (rozpad krwinek) - także u osób, które wcześniej jadły go bez objawów."
        ),

        // ==================== ZASŁONAKI ====================
        Species(
            id = "zaslonak_rudy",
            full = "Zasłonak rudy", short = "Zasłonak", latin = "Cortinarius orellanus",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.SMIERTELNY,
            color = 0xFFC0662A, stemColor = 0xFFD99A58,
            months = m(8..10),
            hosts = listOf(Host.DAB, Host.BUK),
            habitat = "Ciepłe lasy liściaste na kwaśnych glebach.",
            cap = "Pomarańczowo- do rdzawobrązowego, suchy, drobno łuseczkowaty.",
            underside = "Blaszki rdzawe, rzadkie.",
            stem = "Rdzawożółtawy, bez błoniastego pierścienia.",
            flesh = "Żółtawy; zapach rzodkwiowy.",
            lookalikes = listOf(
                l("plachetka", "Płachetka zwyczajna ma błoniasty pierścień i pomarszczony, jakby oszroniony kapelusz."),
                l("kurka", "Kurka ma listewki zamiast blaszek i morelowy zapach.")
            ),
            warning = "Objawy pojawiają się nawet po 2-3 tygodniach i prowadzą do nieodwracalnej niewydolności nerek. Nie zbieraj rdzawych grzybów blaszkowych."
        ),
        Species(
            id = "zaslonak_rudawy",
            full = "Zasłonak rudawy", short = "Rudawy", latin = "Cortinarius rubellus",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.SMIERTELNY,
            color = 0xFFA95A2C, stemColor = 0xFFD5A060,
            months = m(8..10),
            hosts = listOf(Host.SWIERK, Host.SOSNA),
            habitat = "Wilgotne lasy iglaste i torfowiska, w mchu.",
            cap = "Rudobrązowy, stożkowaty z ostrym garbkiem.",
            underside = "Blaszki cynamonowe.",
            stem = "Z żółtawymi pasami resztek zasnówki.",
            flesh = "Zapach rzodkwiowy.",
            lookalikes = listOf(
                l("zaslonak_rudy", "Oba są śmiertelnie trujące - różnice nie mają znaczenia dla bezpieczeństwa.")
            ),
            warning = "Uszkadza nerki; objawy po wielu dniach, gdy leczenie jest już bardzo trudne."
        ),
        Species(
            id = "plachetka",
            full = "Płachetka zwyczajna", short = "Płachetka", latin = "Cortinarius caperatus",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            color = 0xFFCFA968, stemColor = 0xFFEDE3CC,
            months = m(8..10),
            hosts = listOf(Host.SOSNA, Host.SWIERK, Host.BRZOZA),
            habitat = "Lasy iglaste na kwaśnych glebach, wśród borówek.",
            cap = "Ochrowożółty, pomarszczony, jakby oprószony białym nalotem.",
            underside = "Blaszki gliniaste, potem rdzawe.",
            stem = "Białawy, z błoniastym pierścieniem.",
            flesh = "Białawy, łagodny.",
            lookalikes = listOf(
                l("zaslonak_rudy", "Zasłonak rudy nie ma błoniastego pierścienia i ma rdzawy, łuseczkowaty kapelusz.")
            ),
            otherNames = listOf("turek", "kołpak"),
            warning = "Jedyny powszechnie zbierany zasłonak. Innych rdzawoblaszkowych grzybów unikaj - wśród nich są śmiertelnie trujące."
        ),

        // ==================== PIECZARKI I INNE ====================
        Species(
            id = "pieczarka",
            full = "Pieczarka polna", short = "Pieczarka", latin = "Agaricus campestris",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            color = 0xFFF1ECE2, stemColor = 0xFFF4F0E8,
            months = m(6..10),
            hosts = listOf(Host.LAKA),
            habitat = "Łąki, pastwiska i trawniki poza lasem, zwłaszcza po deszczach.",
            cap = "Biały, jedwabisty, czasem z drobnymi łuseczkami.",
            underside = "Blaszki wolne: różowe u młodych, potem czekoladowe do czarnobrązowych.",
            stem = "Biały, z cienkim pierścieniem; bez pochwy i bulwy.",
            flesh = "Biały, lekko różowieje; zapach przyjemny, grzybowy.",
            lookalikes = listOf(
                l("sromotnikowy", "Muchomor zielonawy ma białe blaszki i pochwę u podstawy; rośnie w lesie."),
                l("jadowity", "Muchomor jadowity jest czysto biały z białymi blaszkami i pochwą."),
                l("karbolowa", "Pieczarka karbolowa żółknie intensywnie po potarciu podstawy trzonu i pachnie atramentem."),
                l("strzepiak", "Strzępiak ceglasty ma stożkowaty, włóknisty kapelusz i czerwienieje; blaszki nigdy nie są różowe.")
            ),
            otherNames = listOf("pieczarka łąkowa")
        ),
        Species(
            id = "karbolowa",
            full = "Pieczarka karbolowa", short = "Karbolowa", latin = "Agaricus xanthodermus",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            color = 0xFFEFEBDD, stemColor = 0xFFF3EFE0,
            months = m(7..10),
            hosts = listOf(Host.LAKA),
            habitat = "Parki, ogrody, zarośla, skraje lasów.",
            cap = "Biały, po potarciu natychmiast chromowożółty.",
            underside = "Blaszki różowe, potem brązowe.",
            stem = "Z grubym pierścieniem; miąższ w podstawie trzonu intensywnie żółknie.",
            flesh = "Nieprzyjemny zapach atramentu lub fenolu, nasila się przy gotowaniu.",
            lookalikes = listOf(
                l("pieczarka", "Pieczarka polna nie żółknie jaskrawo i pachnie przyjemnie.")
            ),
            warning = "Wywołuje zatrucie żołądkowo-jelitowe."
        ),
        Species(
            id = "twardzioszek",
            full = "Twardzioszek przydrożny", short = "Twardzioszek", latin = "Marasmius oreades",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            color = 0xFFD6B98E, stemColor = 0xFFE3CFAE,
            months = m(5..10),
            hosts = listOf(Host.LAKA),
            habitat = "Łąki, trawniki, przydroża - w łukach i kręgach (tzw. czarcie kręgi).",
            cap = "Mały (2-5 cm), jasnobeżowy, z tępym garbkiem.",
            underside = "Blaszki rzadkie, kremowe, wolne.",
            stem = "Cienki i bardzo elastyczny - da się go skręcić bez złamania.",
            flesh = "Zapach migdałowy.",
            lookalikes = listOf(
                l("lejkowka", "Lejkówka jadowita ma gęste, zbiegające blaszki i kruchy trzon, a rośnie w tych samych trawach.")
            ),
            note = "Dobrze się suszy. Zbieraj same kapelusze."
        ),
        Species(
            id = "lejkowka",
            full = "Lejkówka jadowita", short = "Lejkówka", latin = "Clitocybe rivulosa",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.TRUJACY,
            color = 0xFFE4DDD0, stemColor = 0xFFEDE7DC,
            months = m(7..10),
            hosts = listOf(Host.LAKA),
            habitat = "Łąki, trawniki, pastwiska - często razem z twardzioszkiem.",
            cap = "Mały, białawy, oprószony, z jaśniejszymi strefami.",
            underside = "Blaszki gęste, białawe, zbiegające na trzon.",
            stem = "Białawy, krótki, kruchy.",
            flesh = "Zapach mączny.",
            lookalikes = listOf(
                l("twardzioszek", "Twardzioszek ma rzadkie, wolne blaszki i elastyczny trzon.")
            ),
            warning = "Zawiera muskarynę: poty, łzawienie, ślinotok i spadek tętna po 15-30 minutach. Wymaga pomocy lekarskiej."
        ),
        Species(
            id = "strzepiak",
            full = "Strzępiak ceglasty", short = "Strzępiak", latin = "Inosperma erubescens",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            color = 0xFFE3C2A6, stemColor = 0xFFE8CFBC,
            months = m(5..8),
            hosts = listOf(Host.BUK, Host.DAB),
            habitat = "Widne lasy liściaste i parki na glebach wapiennych.",
            cap = "Stożkowaty, białawy, promieniście włóknisty, z wiekiem czerwienieje i pęka na brzegu.",
            underside = "Blaszki białawe, potem oliwkowobrązowe z czerwonymi plamami.",
            stem = "Białawy, czerwienieje po dotknięciu.",
            flesh = "Zapach owocowy.",
            lookalikes = listOf(
                l("pieczarka", "Pieczarka ma różowe, potem czekoladowe blaszki i pierścień.")
            ),
            warning = "Zawiera duże ilości muskaryny - zatrucia bywają śmiertelne. Pojawia się już w maju-czerwcu, gdy wiele osób szuka pieczarek."
        ),
        Species(
            id = "dzwonkowka",
            full = "Dzwonkówka trująca", short = "Dzwonkówka", latin = "Entoloma sinuatum",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            color = 0xFFCFC9BD, stemColor = 0xFFEDEAE3,
            months = m(8..10),
            hosts = listOf(Host.DAB, Host.BUK),
            habitat = "Lasy liściaste na glebach gliniastych i wapiennych.",
            cap = "Duży, szarobiały do jasnoszarego, jedwabisty.",
            underside = "Blaszki żółtawe, potem łososioworóżowe.",
            stem = "Biały, gruby, bez pierścienia.",
            flesh = "Zapach mączny.",
            lookalikes = listOf(
                l("pieczarka", "Pieczarka ma pierścień i czekoladowe blaszki; rośnie na łąkach.")
            ),
            warning = "Powoduje ciężkie zatrucie żołądkowo-jelitowe z groźnym odwodnieniem."
        ),
        Species(
            id = "czernidlak",
            full = "Czernidłak kołpakowaty", short = "Czernidłak", latin = "Coprinus comatus",
            category = Category.BLASZKOWE, shape = Shape.SROMOTNIK,
            edibility = Edibility.JADALNY,
            color = 0xFFF1EDE4, stemColor = 0xFFF5F2EA,
            capDots = true,
            months = m(5..11),
            hosts = listOf(Host.LAKA),
            habitat = "Trawniki, przydroża, pobocza, nawożone łąki.",
            cap = "Wysoko walcowaty, biały, z odstającymi łuskami.",
            underside = "Blaszki białe, potem różowe i rozpływające się w czarny „atrament”.",
            stem = "Biały, pusty, z ruchomym pierścieniem.",
            flesh = "Biały.",
            lookalikes = listOf(
                l("czernidlak_pospolity", "Czernidłak pospolity ma szary, gładki kapelusz bez łusek i nie wolno go łączyć z alkoholem.")
            ),
            note = "Jadalne tylko młode, całkowicie białe owocniki. Przyrządź w ciągu kilku godzin od zbioru."
        ),
        Species(
            id = "czernidlak_pospolity",
            full = "Czernidłak pospolity", short = "Pospolity", latin = "Coprinopsis atramentaria",
            category = Category.BLASZKOWE, shape = Shape.SROMOTNIK,
            edibility = Edibility.WARUNKOWO,
            color = 0xFFA59E94, stemColor = 0xFFEDE9E1,
            months = m(5..11),
            hosts = listOf(Host.DREWNO, Host.LAKA),
            habitat = "Kępami przy pniakach, w ogrodach i na przydrożach.",
            cap = "Szarobrązowy, jajowaty, gładki lub z drobnymi łuskami w środku.",
            underside = "Blaszki białe, potem czernieją i rozpływają się.",
            stem = "Biały, pusty.",
            flesh = "Białawy.",
            lookalikes = listOf(
                l("czernidlak", "Czernidłak kołpakowaty jest biały i łuskowaty.")
            ),
            warning = "Nie łącz z alkoholem - do 3 dni przed i po spożyciu. Wywołuje zaczerwienienie, kołatanie serca, wymioty."
        ),

        // ==================== NADRZEWNE ====================
        Species(
            id = "boczniak",
            full = "Boczniak ostrygowaty", short = "Boczniak", latin = "Pleurotus ostreatus",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.JADALNY,
            color = 0xFF8A8C92, stemColor = 0xFFEDEAE4,
            months = m(10..12, 1..3),
            hosts = listOf(Host.DREWNO, Host.BUK, Host.OSIKA, Host.WIERZBA),
            habitat = "Na pniach i kłodach drzew liściastych w chłodnych miesiącach, także zimą podczas odwilży.",
            cap = "Muszlowaty, szary, brązowawy do niebieskawego; rośnie dachówkowato.",
            underside = "Blaszki białe, zbiegające na krótki, boczny trzon.",
            stem = "Krótki, boczny lub brak.",
            flesh = "Biały; zapach przyjemny."
        ),

        // ==================== LISTEWKOWE ====================
        Species(
            id = "kurka",
            full = "Pieprznik jadalny", short = "Kurka", latin = "Cantharellus cibarius",
            category = Category.LISTEWKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            color = 0xFFF4A300, stemColor = 0xFFF2B63A,
            months = m(6..10),
            hosts = listOf(Host.SOSNA, Host.SWIERK, Host.BUK, Host.DAB, Host.BRZOZA),
            habitat = "Lasy mieszane i iglaste, w mchu; często co roku w tych samych miejscach.",
            cap = "Żółty do żółtopomarańczowego, lejkowaty, z falistym brzegiem.",
            underside = "Grube, rozwidlone listewki (nie blaszki!) zbiegające na trzon.",
            stem = "Tej samej barwy co kapelusz, pełny, zwężający się ku dołowi.",
            flesh = "Białawy, zwarty; zapach morelowy, smak lekko pieprzny.",
            lookalikes = listOf(
                l("lisowka", "Lisówka ma cienkie, gęste, prawdziwe blaszki, intensywnie pomarańczową barwę i miękki miąższ."),
                l("zaslonak_rudy", "Zasłonak rudy ma prawdziwe, rdzawe blaszki i rzodkwiowy zapach.")
            ),
            otherNames = listOf("kurka", "kurki", "liszka"),
            note = "Rzadko bywa robaczywa. Nie nadaje się do suszenia - najlepsza smażona lub marynowana."
        ),
        Species(
            id = "lisowka",
            full = "Lisówka pomarańczowa", short = "Lisówka", latin = "Hygrophoropsis aurantiaca",
            category = Category.LISTEWKOWE, shape = Shape.LEJEK,
            edibility = Edibility.NIEJADALNY,
            color = 0xFFE9781E, stemColor = 0xFFD9701E,
            months = m(8..11),
            hosts = listOf(Host.SOSNA, Host.DREWNO),
            habitat = "Bory sosnowe, na ściółce i próchniejącym drewnie.",
            cap = "Pomarańczowy, zamszowy, lejkowaty.",
            underside = "Gęste, cienkie, wielokrotnie rozwidlone blaszki, intensywniej pomarańczowe od kapelusza.",
            stem = "Cienki, często ciemniejszy u podstawy.",
            flesh = "Miękki, bez morelowego zapachu.",
            lookalikes = listOf(
                l("kurka", "Kurka ma grube, tępe listewki, zwarty miąższ i morelowy zapach.")
            ),
            otherNames = listOf("fałszywa kurka"),
            warning = "U części osób wywołuje dolegliwości żołądkowe."
        ),
        Species(
            id = "pieprznik_trabkowy",
            full = "Pieprznik trąbkowy", short = "Trąbkowy", latin = "Craterellus tubaeformis",
            category = Category.LISTEWKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            color = 0xFF6E5A45, stemColor = 0xFFE0B84A,
            months = m(9..12),
            hosts = listOf(Host.SWIERK, Host.SOSNA),
            habitat = "Wilgotne lasy iglaste, w mchu; masowo późną jesienią.",
            cap = "Mały, szarobrązowy, lejkowaty, z dziurką w środku.",
            underside = "Żółtawoszare, rozwidlone listewki.",
            stem = "Żółty, pusty.",
            flesh = "Cienki, elastyczny.",
            otherNames = listOf("kurka zimowa"),
            note = "Dobrze się suszy i znosi przymrozki."
        ),
        Species(
            id = "lejkowiec",
            full = "Lejkowiec dęty", short = "Lejkowiec", latin = "Craterellus cornucopioides",
            category = Category.LISTEWKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            color = 0xFF3F3A38, stemColor = 0xFF55504C,
            months = m(8..10),
            hosts = listOf(Host.BUK, Host.DAB),
            habitat = "Lasy liściaste, zwłaszcza bukowe, w gromadach.",
            cap = "Czarnoszara trąbka, pusta aż do podstawy.",
            underside = "Gładki lub lekko pomarszczony, szary.",
            stem = "Płynnie przechodzi w kapelusz.",
            flesh = "Cienki, kruchy; po wysuszeniu bardzo aromatyczny."
        ),
        Species(
            id = "kolczak",
            full = "Kolczak obłączasty", short = "Kolczak", latin = "Hydnum repandum",
            category = Category.LISTEWKOWE, shape = Shape.KOLCZAK,
            edibility = Edibility.JADALNY,
            color = 0xFFE7C38E, stemColor = 0xFFF0E2C8,
            months = m(8..11),
            hosts = listOf(Host.SWIERK, Host.BUK, Host.DAB),
            habitat = "Lasy liściaste i iglaste, często w szeregach.",
            cap = "Kremowy do jasnopomarańczowego, nieregularny.",
            underside = "Zamiast blaszek gęste, kruche kolczyki.",
            stem = "Białawy, krótki, często mimośrodowy.",
            flesh = "Białawy, zwarty; starsze owocniki gorzkawe.",
            note = "Dobry grzyb dla początkujących - w Polsce nie ma trujących grzybów o takim spodzie kapelusza."
        ),

        // ==================== NADRZEWNE ====================
        Species(
            id = "zolciak",
            full = "Żółciak siarkowy", short = "Żółciak", latin = "Laetiporus sulphureus",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.WARUNKOWO,
            color = 0xFFF2B51E, stemColor = 0xFFF7D860,
            months = m(5..9),
            hosts = listOf(Host.DAB, Host.WIERZBA, Host.OSIKA),
            habitat = "Na pniach żywych i martwych drzew liściastych, zwłaszcza dębów i wierzb.",
            cap = "Dachówkowato ułożone, mięsiste półki; siarkowożółte z pomarańczowym brzegiem.",
            underside = "Drobne, siarkowożółte pory.",
            stem = "Brak.",
            flesh = "Młody soczysty, stary kredowo kruchy.",
            note = "Jadalne tylko młode, soczyste brzegi i tylko po długiej obróbce termicznej. Nie zbieraj z cisu ani robinii. Bywa przyczyną reakcji alergicznych."
        ),
        Species(
            id = "ozorek",
            full = "Ozorek dębowy", short = "Ozorek", latin = "Fistulina hepatica",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.JADALNY,
            color = 0xFF9E2F24, stemColor = 0xFFE7C9A4,
            months = m(8..10),
            hosts = listOf(Host.DAB),
            habitat = "U podstawy starych dębów, rzadziej kasztanowców.",
            cap = "Mięsisty, czerwonobrązowy „język” wyrastający z pnia.",
            underside = "Kremowe, osobne rurki.",
            stem = "Krótki, boczny lub brak.",
            flesh = "Soczysty, czerwony, pręgowany jak mięso; wydziela czerwony, kwaskowy sok.",
            note = "Najlepszy młody, pokrojony w plastry i usmażony."
        ),
        Species(
            id = "szmaciak",
            full = "Szmaciak gałęzisty", short = "Szmaciak", latin = "Sparassis crispa",
            category = Category.NADRZEWNE, shape = Shape.KALAFIOR,
            edibility = Edibility.JADALNY,
            color = 0xFFE9D8A6, stemColor = 0xFFD9C38A,
            months = m(8..10),
            hosts = listOf(Host.SOSNA),
            habitat = "U podstawy sosen i na ich korzeniach.",
            cap = "Kulisty owocnik z kędzierzawych, spłaszczonych płatów - jak gąbka lub kalafior; kremowy.",
            underside = "Zarodniki powstają na powierzchni płatów.",
            stem = "Wspólna, gruba nasada zagłębiona w ziemi.",
            flesh = "Chrząstkowaty; zapach przyjemny.",
            otherNames = listOf("siedzuń sosnowy", "kozia broda", "kwoka"),
            protected = true
        ),
        Species(
            id = "soplowka",
            full = "Soplówka jeżowata", short = "Soplówka", latin = "Hericium erinaceus",
            category = Category.NADRZEWNE, shape = Shape.KOLCZAK,
            edibility = Edibility.JADALNY,
            color = 0xFFF3EEE2, stemColor = 0xFFEDE6D6,
            months = m(8..10),
            hosts = listOf(Host.DAB, Host.BUK),
            habitat = "Bardzo rzadka. Dziuple i rany starych dębów i buków.",
            cap = "Biała, kulista bryła z długich, zwisających kolców.",
            underside = "Kolce do 5 cm długości.",
            stem = "Krótka nasada przyrośnięta do drzewa.",
            flesh = "Biały; zapach przyjemny.",
            protected = true
        ),
        Species(
            id = "zagwica",
            full = "Żagwica listkowata", short = "Żagwica", latin = "Grifola frondosa",
            category = Category.NADRZEWNE, shape = Shape.KALAFIOR,
            edibility = Edibility.JADALNY,
            color = 0xFF857563, stemColor = 0xFFE3DACB,
            months = m(8..10),
            hosts = listOf(Host.DAB),
            habitat = "Rzadka. U podstawy starych dębów.",
            cap = "Duży, szarobrązowy owocnik z wielu języczkowatych kapelusików.",
            underside = "Białe pory.",
            stem = "Rozgałęziony, wspólny.",
            flesh = "Biały, włóknisty.",
            otherNames = listOf("maitake"),
            protected = true
        ),
        Species(
            id = "hubiak",
            full = "Hubiak pospolity", short = "Hubiak", latin = "Fomes fomentarius",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.NIEJADALNY,
            color = 0xFF8F8A82, stemColor = 0xFF6E655A,
            months = m(1..12),
            hosts = listOf(Host.BUK, Host.BRZOZA, Host.DREWNO),
            habitat = "Na martwych i osłabionych bukach i brzozach; widoczny cały rok.",
            cap = "Twarda, kopytkowata huba, szara, w koncentryczne strefy.",
            underside = "Brązowe, drobne pory.",
            stem = "Brak.",
            flesh = "Zdrewniały, filcowaty.",
            otherNames = listOf("huba", "hubka"),
            note = "Dawniej używany do rozpalania ognia - stąd „hubka”."
        ),
        Species(
            id = "pniarek",
            full = "Pniarek obrzeżony", short = "Pniarek", latin = "Fomitopsis pinicola",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.NIEJADALNY,
            color = 0xFF9A6A3E, stemColor = 0xFFD94A1E,
            months = m(1..12),
            hosts = listOf(Host.SWIERK, Host.SOSNA, Host.BUK, Host.DREWNO),
            habitat = "Na martwych pniach - jedna z najpospolitszych hub w lasach iglastych.",
            cap = "Twarda huba z żywiczną, czerwonopomarańczową strefą przy brzegu.",
            underside = "Kremowe pory; w wilgoci wydzielają kropelki.",
            stem = "Brak.",
            flesh = "Zdrewniały; kwaskowy zapach."
        ),

        // ==================== USZAKI ====================
        Species(
            id = "uszak",
            full = "Uszak bzowy", short = "Uszak", latin = "Auricularia auricula-judae",
            category = Category.NADRZEWNE, shape = Shape.USZAK,
            edibility = Edibility.JADALNY,
            color = 0xFF6E3F2E, stemColor = 0xFF8A5646,
            months = m(1..12),
            hosts = listOf(Host.BEZ, Host.DREWNO),
            habitat = "Na gałęziach czarnego bzu, najobficiej w chłodne, wilgotne miesiące.",
            cap = "Galaretowaty, brązowy, uszkowaty i elastyczny.",
            underside = "Gładki lub żyłkowany, szarawy.",
            stem = "Brak.",
            flesh = "Galaretowaty, po wysuszeniu twardy.",
            otherNames = listOf("ucho Judasza", "mun"),
            note = "Blisko spokrewniony z grzybem mun z kuchni azjatyckiej; dobrze się suszy."
        ),

        // ==================== WORKOWCE ====================
        Species(
            id = "smardz",
            full = "Smardz jadalny", short = "Smardz", latin = "Morchella esculenta",
            category = Category.WORKOWCE, shape = Shape.SMARDZ,
            edibility = Edibility.WARUNKOWO,
            color = 0xFFC9A46A, stemColor = 0xFFEFE6D2,
            months = m(4..5),
            hosts = listOf(Host.JESION, Host.OSIKA),
            habitat = "Wiosną: łęgi, zarośla jesionowe i wiązowe, parki, sady, pogorzeliska.",
            cap = "Jajowaty, jasnożółtobrązowy, pokryty nieregularnymi komorami jak plaster miodu; przyrośnięty do trzonu całym brzegiem.",
            underside = "Brak blaszek i rurek - zarodniki powstają w komorach kapelusza.",
            stem = "Białawy, ziarnisty. Cały owocnik w środku jest jedną pustą komorą.",
            flesh = "Cienki, woskowaty.",
            lookalikes = listOf(
                l("piestrzenica", "Piestrzenica ma kapelusz pofałdowany jak mózg (bez komór), a w przekroju wiele przegród.")
            ),
            note = "Surowy jest trujący - wyłącznie po obróbce termicznej. Zawsze przetnij owocnik wzdłuż: smardz jest pusty w środku."
        ),
        Species(
            id = "smardz_stozkowaty",
            full = "Smardz stożkowaty", short = "Stożkowaty", latin = "Morchella elata",
            category = Category.WORKOWCE, shape = Shape.SMARDZ,
            edibility = Edibility.WARUNKOWO,
            color = 0xFF6B5840, stemColor = 0xFFE8DEC8,
            months = m(3..5),
            hosts = listOf(Host.SWIERK, Host.JODLA, Host.DREWNO),
            habitat = "Wiosną w lasach iglastych, na zrębach i pogorzeliskach, na zrębkach w ogrodach.",
            cap = "Stożkowaty, oliwkowo- do czarnobrązowego; komory ułożone w podłużne rzędy.",
            underside = "Brak blaszek - kapelusz połączony z trzonem.",
            stem = "Białawy, pusty.",
            flesh = "Cienki.",
            lookalikes = listOf(
                l("piestrzenica", "Piestrzenica ma mózgowato pofałdowany kapelusz i przegrody w środku.")
            ),
            note = "Surowy jest trujący - wyłącznie po obróbce termicznej."
        ),
        Species(
            id = "piestrzenica",
            full = "Piestrzenica kasztanowata", short = "Piestrzenica", latin = "Gyromitra esculenta",
            category = Category.WORKOWCE, shape = Shape.PIESTRZENICA,
            edibility = Edibility.SMIERTELNY,
            color = 0xFF7A3A22, stemColor = 0xFFEDE3D3,
            months = m(3..5),
            hosts = listOf(Host.SOSNA),
            habitat = "Wiosną w piaszczystych borach sosnowych i na zrębach.",
            cap = "Kasztanowobrązowy, nieregularnie pofałdowany jak mózg.",
            underside = "Brak komór - powierzchnia zwojowata.",
            stem = "Białawy, krótki, gruby; w środku z wieloma przegrodami.",
            flesh = "Kruchy, woskowaty.",
            lookalikes = listOf(
                l("smardz", "Smardz ma regularne komory jak plaster miodu i jest pusty w środku."),
                l("smardz_stozkowaty", "Smardz stożkowaty ma komory w podłużnych rzędach i pusty trzon.")
            ),
            warning = "Zawiera gyromitrynę, która uszkadza wątrobę i układ nerwowy. Toksyny ulatniają się z oparami podczas gotowania - trują nawet kucharza. Nie zbieraj."
        ),

        // ==================== INNE ====================
        Species(
            id = "purchawica",
            full = "Purchawica olbrzymia", short = "Purchawica", latin = "Calvatia gigantea",
            category = Category.INNE, shape = Shape.KULA,
            edibility = Edibility.JADALNY,
            color = 0xFFF2EFE6,
            months = m(6..9),
            hosts = listOf(Host.LAKA),
            habitat = "Łąki, pastwiska, ogrody, nawożone miejsca.",
            cap = "Biała kula 20-50 cm, gładka, zamszowa.",
            underside = "Brak - wnętrze z czasem zamienia się w oliwkowobrązowy proszek zarodników.",
            stem = "Brak.",
            flesh = "Młoda: biała i jednolita jak ser na całym przekroju.",
            lookalikes = listOf(
                l("jadowity", "Muchomor w stadium „jaja” po przecięciu wzdłuż pokazuje zarys kapelusza, blaszek i trzonu.")
            ),
            otherNames = listOf("purchawa"),
            note = "Jadalna tylko młoda, z całkowicie białym, jednolitym wnętrzem. Zawsze przetnij na pół."
        ),
        Species(
            id = "purchawka",
            full = "Purchawka chropowata", short = "Purchawka", latin = "Lycoperdon perlatum",
            category = Category.INNE, shape = Shape.KULA,
            edibility = Edibility.JADALNY,
            color = 0xFFE6DCC6,
            capDots = true,
            months = m(7..10),
            hosts = listOf(Host.SOSNA, Host.SWIERK, Host.BUK),
            habitat = "Lasy wszystkich typów, skraje, polany.",
            cap = "Biała do beżowej „gruszka” z kolczastymi brodawkami, które łatwo odpadają.",
            underside = "Na szczycie otwór, przez który uwalnia zarodniki.",
            stem = "Nibytrzon, zwężony ku dołowi.",
            flesh = "Młoda: biała i jednolita.",
            lookalikes = listOf(
                l("tegoskor", "Tęgoskór ma grubą, spękaną, żółtawą skórę i ciemne wnętrze."),
                l("sromotnikowy", "Muchomory w stadium „jaja” po przecięciu mają zarys grzyba - przecinaj każdy owocnik wzdłuż.")
            ),
            note = "Jadalna tylko młoda, z białym wnętrzem. Zawsze przetnij na pół."
        ),
        Species(
            id = "tegoskor",
            full = "Tęgoskór pospolity", short = "Tęgoskór", latin = "Scleroderma citrinum",
            category = Category.INNE, shape = Shape.KULA,
            edibility = Edibility.TRUJACY,
            color = 0xFFC9A95A,
            capDots = true,
            months = m(7..10),
            hosts = listOf(Host.SOSNA, Host.BRZOZA, Host.DAB),
            habitat = "Kwaśne, piaszczyste gleby w lasach i na wrzosowiskach.",
            cap = "Żółtawa, twarda bulwa z grubą skórą spękaną w łuski.",
            underside = "Brak.",
            stem = "Brak lub krótka nasada.",
            flesh = "Wnętrze szybko ciemnieje: fioletowoczarne z białymi żyłkami.",
            lookalikes = listOf(
                l("purchawka", "Purchawki mają cienką, miękką skórkę i białe wnętrze.")
            ),
            warning = "Wywołuje zatrucie żołądkowo-jelitowe."
        ),
        Species(
            id = "gwiazdosz",
            full = "Gwiazdosz frędzelkowany", short = "Gwiazdosz", latin = "Geastrum fimbriatum",
            category = Category.INNE, shape = Shape.GWIAZDA,
            edibility = Edibility.NIEJADALNY,
            color = 0xFFC9B394,
            months = m(8..11),
            hosts = listOf(Host.SWIERK, Host.SOSNA, Host.BUK),
            habitat = "Ściółka lasów iglastych i liściastych. Gwiazdosze należą w Polsce do grzybów chronionych.",
            cap = "Kulisty worek z zarodnikami osadzony na „gwieździe” z 5-9 rozchylonych ramion.",
            underside = "Na szczycie otwór z frędzelkowatym brzegiem.",
            stem = "Brak.",
            flesh = "Suchy.",
            protected = true
        ),
        Species(
            id = "sromotnik",
            full = "Sromotnik bezwstydny", short = "Sromotnik", latin = "Phallus impudicus",
            category = Category.INNE, shape = Shape.SROMOTNIK,
            edibility = Edibility.NIEJADALNY,
            color = 0xFF4E5334, stemColor = 0xFFF5F2EA,
            months = m(6..10),
            hosts = listOf(Host.BUK, Host.SOSNA, Host.LAKA),
            habitat = "Lasy, parki i ogrody.",
            cap = "Stożkowata główka pokryta oliwkowym, cuchnącym śluzem z zarodnikami.",
            underside = "Pod śluzem biaława, siateczkowata.",
            stem = "Biały, gąbczasty; wyrasta z białego „jaja” w ściółce.",
            flesh = "Zapach padliny wyczuwalny z daleka.",
            note = "Młode „jaja” bywają mylone z purchawkami - po przekrojeniu mają galaretowatą warstwę."
        ),
        Species(
            id = "inny",
            full = "Inny grzyb", short = "Inny", latin = "-",
            category = Category.INNE, shape = Shape.BLASZKOWY,
            edibility = Edibility.NIEJADALNY,
            color = 0xFF8E8E8E,
            months = m(1..12),
            habitat = "", cap = "", underside = "", stem = "", flesh = "",
            hidden = true
        )
    )
}
