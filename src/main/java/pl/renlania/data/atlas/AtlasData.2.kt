package pl.renlania.data.atlas

/**
 * Static catalogue of species, held as a singleton object so the whole list is built once, on
 * first access to AtlasData, and then shared by every caller.
 */
object AtlasData {

    val species: List<Species> = listOf(
        // ==================== RURKOWE ====================
        Species(
            key = "borowik",
            namePl = "Borowik szlachetny", nameFamily = "Borowik", latinName = "Boletus edulis",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF8B5A2B, stemColor = 0xFFEFE3C8,
            months = m(6..10),
            trees = listOf(Host.SOSNA, Host.SWIERK, Host.BUK, Host.DAB, Host.BRZOZA),
            habitat = "Lasy iglaste i liściaste, często skraje, przydroża leśne i mszyste miejsca na uboższych glebach.",
            cap = "5-25 cm, jasno- do ciemnobrązowego, gładki, przy brzegu zwykle jaśniejszy; w wilgoci lekko śliski.",
            hymenium = "Rurki białe, z wiekiem żółtawe, potem oliwkowozielone. Po uciśnięciu nie niebieszczeją.",
            stem = "Gruby, beczułkowaty, jasny, w górnej części pokryty drobną, białą siateczką.",
            flesh = "Biały, po przekrojeniu nie zmienia barwy. Zapach i smak łagodne, orzechowe.",
            lookalikes = listOf(
                l("goryczak", "Goryczak ma rurki różowiejące z wiekiem i grubą, ciemnobrązową siateczkę na trzonie. Miąższ jest bardzo gorzki."),
                l("szatanski", "Borowik szatański ma białawoszary kapelusz, czerwone pory i czerwoną siateczkę na trzonie, a jego miąższ niebieszczeje."),
                l("borowik_sosnowy", "Borowik sosnowy ma ciemny, winnobrązowy kapelusz z czerwonawym odcieniem - również jadalny.")
            ),
            sciNames = listOf("prawdziwek", "grzyb prawdziwy"),
            sCaution = "Jeden z najcenniejszych grzybów jadalnych: do suszenia, marynowania, smażenia i zup."
        ),
        Species(
            key = "borowik_sosnowy",
            namePl = "Borowik sosnowy", nameFamily = "B. sosnowy", latinName = "Boletus pinophilus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF7A3B26, stemColor = 0xFFE4C9A8,
            months = m(6..10),
            trees = listOf(Host.SOSNA),
            habitat = "Suche bory sosnowe na piaskach, często wśród wrzosu, borówek i porostów.",
            cap = "Ciemny, winno- lub kasztanowobrązowy z czerwonawym odcieniem, matowy, gruby.",
            hymenium = "Rurki białe, potem żółtawe i oliwkowe, nie niebieszczeją.",
            stem = "Masywny, jasnobrązowy z czerwonawym nalotem i jasną siateczką.",
            flesh = "Biały, pod skórką kapelusza winnoczerwonawy, niezmienny.",
            lookalikes = listOf(
                l("borowik", "Borowik szlachetny ma jaśniejszy, brązowy kapelusz bez czerwonego odcienia - oba jadalne."),
                l("goryczak", "Goryczak ma różowiejące rurki i ciemną siateczkę; miąższ bardzo gorzki.")
            )
        ),
        Species(
            key = "borowik_usiatkowany",
            namePl = "Borowik usiatkowany", nameFamily = "B. letni", latinName = "Boletus reticulatus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFB08A5E, stemColor = 0xFFD9C3A0,
            months = m(5..9),
            trees = listOf(Host.DAB, Host.BUK, Host.GRAB),
            habitat = "Widne lasy liściaste, parki i aleje, zwłaszcza pod dębami i bukami. Pojawia się najwcześniej z borowików.",
            cap = "Jasnobrązowy, matowy, zamszowy; w suchą pogodę spękany w drobną mozaikę.",
            hymenium = "Rurki białe, potem żółtozielone, niezmienne.",
            stem = "Jasnobrązowy, na całej długości pokryty wyraźną, jasną siateczką.",
            flesh = "Biały, niezmienny; często zjadany przez larwy.",
            lookalikes = listOf(
                l("goryczak", "Goryczak ma różowiejące rurki i ciemną, grubą siateczkę; miąższ gorzki.")
            ),
            sciNames = listOf("borowik letni")
        ),
        Species(
            key = "borowik_ceglastopory",
            namePl = "Borowik ceglastopory", nameFamily = "Ceglastopory", latinName = "Neoboletus luridiformis",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFF5C3A24, stemColor = 0xFFD8A24A,
            months = m(6..10),
            trees = listOf(Host.BUK, Host.SWIERK, Host.JODLA, Host.DAB),
            habitat = "Lasy bukowe i jodłowe, także świerczyny, najczęściej na kwaśnych glebach i w górach.",
            cap = "Ciemno- do czarnobrązowego, zamszowy, gruby.",
            hymenium = "Pory drobne, pomarańczowe do ciemnoczerwonych, po dotknięciu natychmiast granatowieją.",
            stem = "Żółty, gęsto pokryty drobnymi, czerwonymi kropkami (bez siateczki).",
            flesh = "Żółty, po przekrojeniu błyskawicznie ciemnoniebieski.",
            lookalikes = listOf(
                l("szatanski", "Borowik szatański ma jasny, białawoszary kapelusz i czerwoną siateczkę na trzonie; ceglastopory - ciemny kapelusz i kropki zamiast siateczki.")
            ),
            sCaution = "Niedogotowany wywołuje dolegliwości żołądkowe. Jadalny wyłącznie po dokładnej obróbce termicznej. Niebieszczenie miąższu jest naturalne."
        ),
        Species(
            key = "borowik_krolewski",
            namePl = "Borowik królewski", nameFamily = "Królewski", latinName = "Butyriboletus regius",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFC8505F, stemColor = 0xFFE8C54A,
            months = m(7..9),
            trees = listOf(Host.DAB, Host.BUK),
            habitat = "Bardzo rzadki. Ciepłe, widne lasy liściaste na glebach wapiennych.",
            cap = "Różowo- do malinowoczerwonego, zamszowy.",
            hymenium = "Pory jaskrawożółte, nie niebieszczeją lub tylko słabo.",
            stem = "Żółty, z drobną, żółtą siateczką.",
            flesh = "Żółty, niezmienny lub lekko niebieszczejący.",
            sProtected = true,
            sCaution = "Jeden z najrzadszych borowików w Polsce. Jeśli go spotkasz - zostaw i zanotuj obserwację."
        ),
        Species(
            key = "szatanski",
            namePl = "Borowik szatański", nameFamily = "Szatański", latinName = "Rubroboletus satanas",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFD6D2C4, stemColor = 0xFFD2463A,
            months = m(7..9),
            trees = listOf(Host.DAB, Host.BUK, Host.GRAB),
            habitat = "Rzadki. Ciepłe lasy liściaste i zarośla na glebach wapiennych.",
            cap = "Duży (do 30 cm), białawy, szarawy do oliwkowego, zamszowy.",
            hymenium = "Pory krwistoczerwone, po uciśnięciu niebieszczeją.",
            stem = "Bardzo gruby, bulwiasty; żółty u góry, czerwony pośrodku, z czerwoną siateczką.",
            flesh = "Białawy do żółtawego, po przekrojeniu powoli niebieszczeje. Starsze owocniki pachną nieprzyjemnie.",
            lookalikes = listOf(
                l("borowik_ceglastopory", "Ceglastopory ma ciemny kapelusz i czerwone kropki na trzonie zamiast siateczki."),
                l("borowik", "Borowik szlachetny ma białe, potem żółtozielone rurki i białą siateczkę; miąższ nie niebieszczeje.")
            ),
            sWarning = "Wywołuje silne zatrucie żołądkowo-jelitowe: wymioty, biegunkę, odwodnienie."
        ),
        Species(
            key = "goryczak",
            namePl = "Goryczak żółciowy", nameFamily = "Goryczak", latinName = "Tylopilus felleus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.NIEJADALNY,
            capColor = 0xFFA07C52, stemColor = 0xFFC9A77C,
            months = m(6..10),
            trees = listOf(Host.SOSNA, Host.SWIERK, Host.BUK, Host.DAB),
            habitat = "Lasy iglaste i mieszane, często na próchniejących pniakach i kwaśnych glebach.",
            cap = "Jasno- do oliwkowobrązowego, zamszowy, suchy.",
            hymenium = "Rurki białe, z wiekiem wyraźnie różowe.",
            stem = "Pokryty grubą, ciemnobrązową siateczką.",
            flesh = "Biały, niezmienny, bardzo gorzki - jeden owocnik psuje całą potrawę.",
            lookalikes = listOf(
                l("borowik", "Borowik ma drobną, białą siateczkę i rurki, które nie różowieją; miąższ łagodny."),
                l("podgrzybek", "Podgrzybek nie ma siateczki na trzonie, a jego rurki niebieszczeją po uciśnięciu.")
            ),
            sciNames = listOf("szatan", "gorzki borowik"),
            sWarning = "Nie jest groźny dla zdrowia, ale skrajnie gorzki."
        ),
        Species(
            key = "podgrzybek",
            namePl = "Podgrzybek brunatny", nameFamily = "Podgrzybek", latinName = "Imleria badia",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF5E3A22, stemColor = 0xFFC9A57A,
            months = m(8..11),
            trees = listOf(Host.SOSNA, Host.SWIERK),
            habitat = "Bory sosnowe i świerczyny, w mchu i na pniakach. Bardzo pospolity jesienią.",
            cap = "Kasztanowo- do czekoladowobrązowego; w wilgoci lepki, w suchą pogodę zamszowy.",
            hymenium = "Rurki kremowe do żółtozielonych, po uciśnięciu niebieszczeją.",
            stem = "Smukły, jaśniejszy od kapelusza, brązowo prążkowany, bez siateczki.",
            flesh = "Białawożółty, po przekrojeniu lekko niebieszczeje.",
            lookalikes = listOf(
                l("goryczak", "Goryczak ma różowiejące rurki i ciemną siateczkę na trzonie."),
                l("podgrzybek_zlotawy", "Podgrzybek złotawy ma spękany kapelusz z czerwonawymi szczelinami - również jadalny.")
            ),
            sciNames = listOf("podgrzyb")
        ),
        Species(
            key = "zajaczek",
            namePl = "Podgrzybek zajączek", nameFamily = "Zajączek", latinName = "Xerocomus subtomentosus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF9A8455, stemColor = 0xFFD8C08A,
            months = m(7..10),
            trees = listOf(Host.DAB, Host.BUK, Host.SWIERK, Host.BRZOZA),
            habitat = "Lasy liściaste i mieszane, skraje i przydroża.",
            cap = "Oliwkowobrązowy, zamszowy, suchy.",
            hymenium = "Rurki złotożółte, dość grube, po uciśnięciu słabo zielenieją.",
            stem = "Żółtawobrązowy, z podłużnymi prążkami.",
            flesh = "Białawy do żółtawego, nie lub słabo niebieszczeje.",
            lookalikes = listOf(
                l("podgrzybek_zlotawy", "Podgrzybek złotawy ma kapelusz spękany z czerwonawymi szczelinami i czerwonawy trzon - oba jadalne.")
            )
        ),
        Species(
            key = "podgrzybek_zlotawy",
            namePl = "Podgrzybek złotawy", nameFamily = "Złotawy", latinName = "Xerocomellus chrysenteron",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF8E7048, stemColor = 0xFFC9774E,
            months = m(7..10),
            trees = listOf(Host.BUK, Host.DAB, Host.SWIERK),
            habitat = "Lasy liściaste i mieszane, parki.",
            cap = "Brązowy do oliwkowego, szybko pękający - w szczelinach widać czerwonawy miąższ.",
            hymenium = "Rurki żółte, po uciśnięciu zielenieją lub niebieszczeją.",
            stem = "Żółty u góry, ku dołowi czerwonawy.",
            flesh = "Żółtawy, słabo niebieszczeje.",
            lookalikes = listOf(
                l("zajaczek", "Zajączek ma kapelusz bez czerwonych szczelin i żółtawy trzon.")
            ),
            sCaution = "Szybko się psuje i bywa porażony pleśnią - zbieraj tylko młode, jędrne owocniki."
        ),

        // ==================== MAŚLAKI ====================
        Species(
            key = "maslak",
            namePl = "Maślak zwyczajny", nameFamily = "Maślak", latinName = "Suillus luteus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF7C4A22, stemColor = 0xFFEFDDA0,
            months = m(6..11),
            trees = listOf(Host.SOSNA),
            habitat = "Młode bory sosnowe, zręby, skraje lasów i trawiaste miejsca pod sosnami.",
            cap = "Czekoladowo- do żółtobrązowego, bardzo śluzowaty i błyszczący.",
            hymenium = "Rurki drobne, żółte.",
            stem = "Z wyraźnym, błoniastym pierścieniem - białym, potem fioletowobrązowym; powyżej drobne ziarenka.",
            flesh = "Białożółty, miękki, niezmienny.",
            lookalikes = listOf(
                l("maslak_ziarnisty", "Maślak ziarnisty nie ma pierścienia - również jadalny.")
            ),
            sciNames = listOf("ślimak"),
            sCaution = "Przed przyrządzeniem warto zdjąć śluzowatą skórkę - u części osób powoduje biegunkę."
        ),
        Species(
            key = "maslak_ziarnisty",
            namePl = "Maślak ziarnisty", nameFamily = "Ziarnisty", latinName = "Suillus granulatus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFB0652E, stemColor = 0xFFF0E0A8,
            months = m(6..10),
            trees = listOf(Host.SOSNA),
            habitat = "Bory sosnowe, zwłaszcza na glebach wapiennych, parki z sosnami.",
            cap = "Pomarańczowo- do rdzawobrązowego, lepki.",
            hymenium = "Rurki żółte; u młodych wydzielają mleczne kropelki.",
            stem = "Bez pierścienia, w górnej części z ziarenkami.",
            flesh = "Żółtawy, niezmienny.",
            lookalikes = listOf(
                l("maslak", "Maślak zwyczajny ma pierścień na trzonie.")
            )
        ),
        Species(
            key = "maslak_zolty",
            namePl = "Maślak żółty", nameFamily = "M. żółty", latinName = "Suillus grevillei",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFE0A526, stemColor = 0xFFEFD27A,
            months = m(7..10),
            trees = listOf(Host.MODRZEW),
            habitat = "Wyłącznie pod modrzewiami - w lasach, parkach i ogrodach.",
            cap = "Cytrynowo- do złotożółtego, śluzowaty.",
            hymenium = "Rurki żółte.",
            stem = "Z białawożółtym pierścieniem.",
            flesh = "Żółty, niezmienny.",
            lookalikes = listOf(
                l("maslak", "Maślak zwyczajny jest brązowy i rośnie pod sosnami.")
            ),
            sciNames = listOf("maślak modrzewiowy")
        ),
        Species(
            key = "maslak_pstry",
            namePl = "Maślak pstry", nameFamily = "Pstry", latinName = "Suillus variegatus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFB39455, stemColor = 0xFFD8BE7E,
            months = m(8..10),
            trees = listOf(Host.SOSNA),
            habitat = "Suche bory sosnowe na piaskach.",
            cap = "Oliwkowożółtawy, pokryty drobnymi łuseczkami, nieśluzowaty.",
            hymenium = "Rurki oliwkowobrązowe, lekko niebieszczeją.",
            stem = "Bez pierścienia.",
            flesh = "Żółty, słabo niebieszczeje; zapach kwaskowaty."
        ),
        Species(
            key = "sitarz",
            namePl = "Maślak sitarz", nameFamily = "Sitarz", latinName = "Suillus bovinus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFB9793D, stemColor = 0xFFD3A56E,
            months = m(7..10),
            trees = listOf(Host.SOSNA),
            habitat = "Wilgotne bory sosnowe i wrzosowiska.",
            cap = "Ochrowo- do rdzawobrązowego, lepki.",
            hymenium = "Pory duże, kanciaste, ułożone promieniście jak sito.",
            stem = "Cienki, bez pierścienia.",
            flesh = "Gumowaty, jasny.",
            sCaution = "Mało smaczny i twardawy - raczej do mieszanek grzybowych."
        ),

        // ==================== KOŹLARZE ====================
        Species(
            key = "kozlarz_babka",
            namePl = "Koźlarz babka", nameFamily = "Babka", latinName = "Leccinum scabrum",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF8C6E4E, stemColor = 0xFFE6E0D4,
            months = m(6..10),
            trees = listOf(Host.BRZOZA),
            habitat = "Wyłącznie pod brzozami - lasy, torfowiska, skraje, parki.",
            cap = "Szarobrązowy do ciemnobrązowego, gładki.",
            hymenium = "Rurki białawe, potem szarawe.",
            stem = "Wysmukły, biały, pokryty czarnymi łuseczkami.",
            flesh = "Biały, niezmienny lub lekko różowiejący; w trzonie włóknisty.",
            lookalikes = listOf(
                l("kozlarz_grabowy", "Koźlarz grabowy rośnie pod grabem i leszczyną, ma pomarszczony kapelusz, a miąższ czernieje - jadalny."),
                l("goryczak", "Goryczak ma siateczkę zamiast łusek i różowe rurki.")
            ),
            sciNames = listOf("brzozak", "kozak"),
            sCaution = "Starsze owocniki szybko robią się gąbczaste - zbieraj młode. Dokładnie przesmaż lub obgotuj."
        ),
        Species(
            key = "kozlarz_grabowy",
            namePl = "Koźlarz grabowy", nameFamily = "Grabowy", latinName = "Leccinum pseudoscabrum",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF7E6A48, stemColor = 0xFFDCD5C4,
            months = m(7..10),
            trees = listOf(Host.GRAB, Host.LESZCZYNA),
            habitat = "Lasy liściaste z grabem, grądy, zarośla leszczynowe.",
            cap = "Oliwkowo- do szarobrązowego, pomarszczony, pękający.",
            hymenium = "Rurki szarawożółte.",
            stem = "Z ciemnymi łuseczkami.",
            flesh = "Po przekrojeniu różowieje, potem szarzeje do czarnego.",
            lookalikes = listOf(
                l("kozlarz_babka", "Babka rośnie pod brzozami, a jej miąższ nie czernieje.")
            ),
            sCaution = "Ciemnienie miąższu jest naturalne. Dokładnie przesmaż lub obgotuj."
        ),
        Species(
            key = "kozlarz_czerwony",
            namePl = "Koźlarz czerwony", nameFamily = "Czerwony", latinName = "Leccinum aurantiacum",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFC8541E, stemColor = 0xFFE8E0D0,
            months = m(6..10),
            trees = listOf(Host.OSIKA),
            habitat = "Pod osikami i topolami, także w lasach mieszanych.",
            cap = "Pomarańczowo- do rdzawoczerwonego, brzeg z wystającą skórką.",
            hymenium = "Rurki białawe, potem szarawe.",
            stem = "Białawy z białymi łuseczkami, które ciemnieją do rdzawych i czarnych.",
            flesh = "Biały, po przekrojeniu szybko fioletowoszary, potem czarny.",
            lookalikes = listOf(
                l("kozlarz_pomaranczowozolty", "Koźlarz pomarańczowożółty rośnie pod brzozą, ma czarne łuski od początku i wymaga dłuższej obróbki.")
            ),
            sciNames = listOf("osak", "czerwony łebek", "kozak"),
            sCaution = "Ciemnienie miąższu jest naturalne. Dokładnie przesmaż lub obgotuj."
        ),
        Species(
            key = "kozlarz_pomaranczowozolty",
            namePl = "Koźlarz pomarańczowożółty", nameFamily = "Pomarańczowy", latinName = "Leccinum versipelle",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFFD9822B, stemColor = 0xFFE3DCCD,
            months = m(7..10),
            trees = listOf(Host.BRZOZA),
            habitat = "Pod brzozami - lasy mieszane, wrzosowiska, torfowiska.",
            cap = "Pomarańczowożółty, brzeg ze zwisającą skórką.",
            hymenium = "Rurki szarawe.",
            stem = "Białawy z czarnymi łuseczkami.",
            flesh = "Po przekrojeniu winnoróżowy, potem szaroczarny.",
            lookalikes = listOf(
                l("kozlarz_czerwony", "Koźlarz czerwony rośnie pod osiką, a jego łuski są początkowo białe.")
            ),
            sCaution = "Niedogotowany może wywołać zatrucie. Obgotuj przed smażeniem, łącznie co najmniej 20 minut obróbki."
        ),

        // ==================== PIASKOWCE ====================
        Species(
            key = "piaskowiec_modrzak",
            namePl = "Piaskowiec modrzak", nameFamily = "Modrzak", latinName = "Gyroporus cyanescens",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFD9C79A, stemColor = 0xFFE6DAB8,
            months = m(7..10),
            trees = listOf(Host.SOSNA, Host.BRZOZA),
            habitat = "Rzadki. Piaszczyste gleby w borach i lasach mieszanych.",
            cap = "Słomkowo-kremowy, filcowaty.",
            hymenium = "Rurki białe, po dotknięciu intensywnie chabrowe.",
            stem = "Kruchy, wewnątrz z pustymi komorami.",
            flesh = "Biały, po przekrojeniu natychmiast chabrowoniebieski.",
            sProtected = true
        ),
        Species(
            key = "piaskowiec_kasztanowaty",
            namePl = "Piaskowiec kasztanowaty", nameFamily = "Kasztanowaty", latinName = "Gyroporus castaneus",
            category = Category.RURKOWE, shape = Shape.BOROWIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF9A5A32, stemColor = 0xFFB9744A,
            months = m(7..10),
            trees = listOf(Host.DAB, Host.BUK, Host.SOSNA),
            habitat = "Rzadki. Piaszczyste, ciepłe lasy liściaste.",
            cap = "Kasztanowobrązowy, zamszowy.",
            hymenium = "Rurki białe, potem słomkowe, niezmienne.",
            stem = "Kasztanowy, kruchy, wewnątrz komorowaty.",
            flesh = "Biały, niezmienny.",
            sProtected = true
        ),

        // ==================== CZUBAJKI ====================
        Species(
            key = "kania",
            namePl = "Czubajka kania", nameFamily = "Kania", latinName = "Macrolepiota procera",
            category = Category.BLASZKOWE, shape = Shape.KANIA,
            edibility = Edibility.JADALNY,
            capColor = 0xFFB39C7D, stemColor = 0xFFC7B49A,
            spotted = true,
            months = m(7..10),
            trees = listOf(Host.LAKA, Host.SOSNA, Host.DAB),
            habitat = "Widne lasy, polany, skraje, łąki i pastwiska.",
            cap = "10-30 cm; młody jajowaty jak pałeczka, potem płaski z garbkiem. Brązowe łuski na jasnym tle.",
            hymenium = "Blaszki białe, wolne - nie dochodzą do trzonu.",
            stem = "Wysoki, wężowato brązowo pręgowany; u dołu bulwka bez pochwy. Gruby pierścień daje się przesuwać.",
            flesh = "Biały, niezmienny; zapach orzechowy.",
            lookalikes = listOf(
                l("sromotnikowy", "Muchomor zielonawy ma gładki kapelusz bez łusek, gładki trzon, nieruchomy pierścień i białą, workowatą pochwę u podstawy - zawsze wykop cały owocnik."),
                l("plamisty", "Muchomor plamisty ma białe kosmki na brązowym kapeluszu, nieruchomy pierścień i bulwę z ostrym obrzeżeniem."),
                l("czubajeczka", "Drobne „kanie” poniżej 10 cm mogą być śmiertelnie trującymi czubajeczkami. Kania jest duża i ma przesuwalny pierścień."),
                l("czubajka_czerwieniejaca", "Czubajka czerwieniejąca ma gładki trzon bez pręg, a jej miąższ po przekrojeniu czerwienieje.")
            ),
            sciNames = listOf("sowa", "gapa", "czubajka"),
            sCaution = "Jadalne są kapelusze (np. smażone jak kotlet); trzony są łykowate.",
            sWarning = "Zbieraj tylko duże, rozłożone owocniki z przesuwalnym pierścieniem i pręgowanym trzonem. Młode, zamknięte „pałeczki” są zbyt podobne do muchomorów."
        ),
        Species(
            key = "czubajka_czerwieniejaca",
            namePl = "Czubajka czerwieniejąca", nameFamily = "Czerwieniejąca", latinName = "Chlorophyllum rhacodes",
            category = Category.BLASZKOWE, shape = Shape.KANIA,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFF9B7E62, stemColor = 0xFFD9C9B4,
            spotted = true,
            months = m(7..10),
            trees = listOf(Host.SWIERK, Host.SOSNA),
            habitat = "Lasy iglaste, zarośla, parki, okolice kompostowników.",
            cap = "Brązowe, odstające łuski na jasnym tle; mniejszy i bardziej zwarty niż u kani.",
            hymenium = "Blaszki białe, po uszkodzeniu czerwienieją.",
            stem = "Gładki, bez pręg, z wyraźną bulwą; pierścień podwójny.",
            flesh = "Po przekrojeniu szafranowoczerwony.",
            lookalikes = listOf(
                l("kania", "Kania ma pręgowany trzon, a jej miąższ nie czerwienieje.")
            ),
            sCaution = "U części osób wywołuje dolegliwości żołądkowe - tylko po obróbce i najpierw w małej ilości."
        ),
        Species(
            key = "czubajeczka",
            namePl = "Czubajeczka brązowoczerwonawa", nameFamily = "Czubajeczka", latinName = "Lepiota brunneoincarnata",
            category = Category.BLASZKOWE, shape = Shape.KANIA,
            edibility = Edibility.SMIERTELNY,
            capColor = 0xFFA0655A, stemColor = 0xFFE3CFC4,
            spotted = true,
            months = m(7..10),
            trees = listOf(Host.LAKA),
            habitat = "Parki, trawniki, ogrody, skraje lasów.",
            cap = "Mały (2-5 cm), z brązowoczerwonawymi łuseczkami na różowawym tle.",
            hymenium = "Blaszki białe, wolne.",
            stem = "Z łuseczkami poniżej strefy pierścienia.",
            flesh = "Białawy; zapach owocowy.",
            lookalikes = listOf(
                l("kania", "Kania jest wielokrotnie większa i ma przesuwalny pierścień.")
            ),
            sWarning = "Zawiera amatoksyny - te same trucizny co muchomor zielonawy. Nie zbieraj żadnych drobnych grzybów podobnych do kani."
        ),

        // ==================== MUCHOMORY ====================
        Species(
            key = "sromotnikowy",
            namePl = "Muchomor zielonawy", nameFamily = "M. zielonawy", latinName = "Amanita phalloides",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.SMIERTELNY,
            capColor = 0xFFA7AE74, stemColor = 0xFFF2F0E6,
            months = m(7..10),
            trees = listOf(Host.DAB, Host.BUK, Host.GRAB, Host.LESZCZYNA),
            habitat = "Lasy liściaste i mieszane, parki - szczególnie pod dębami, bukami i grabami.",
            cap = "Oliwkowozielonkawy, żółtawozielony do białawego, gładki, z ciemnymi promienistymi włókienkami.",
            hymenium = "Blaszki białe, wolne - nigdy nie różowieją ani nie brązowieją.",
            stem = "Biały, często z zielonkawym, zygzakowatym wzorem; biały, zwisający pierścień. U podstawy bulwa w białej, workowatej pochwie - często ukrytej w ściółce.",
            flesh = "Biały, niezmienny; zapach słodkawy, u starszych nieprzyjemny.",
            lookalikes = listOf(
                l("kania", "Kania ma łuski na kapeluszu, pręgowany trzon i przesuwalny pierścień; nie ma pochwy."),
                l("gaska_zielonka", "Gąska zielonka ma żółte, wycięte blaszki i nie ma pierścienia ani pochwy."),
                l("golabek_zielonawy", "Gołąbek zielonawy ma kapelusz popękany w mozaikę i kruchy trzon bez pierścienia i pochwy."),
                l("pieczarka", "Pieczarka ma blaszki różowe, potem czekoladowe - nigdy białe u dojrzałych - i nie ma pochwy.")
            ),
            sciNames = listOf("muchomor sromotnikowy", "sromotnik"),
            sWarning = "Najgroźniejszy grzyb w Polsce. Nawet jeden owocnik może zabić dorosłego. Objawy pojawiają się po 6-24 godzinach, gdy toksyny już niszczą wątrobę. Przy podejrzeniu zatrucia dzwoń na 112 - nie czekaj na objawy."
        ),
        Species(
            key = "jadowity",
            namePl = "Muchomor jadowity", nameFamily = "M. jadowity", latinName = "Amanita virosa",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.SMIERTELNY,
            capColor = 0xFFF4F2EC, stemColor = 0xFFF7F5EF,
            months = m(7..10),
            trees = listOf(Host.SOSNA, Host.SWIERK, Host.BRZOZA),
            habitat = "Wilgotne lasy iglaste i brzozowe, torfowiska.",
            cap = "Czysto biały, stożkowaty, potem dzwonkowaty, lekko lepki.",
            hymenium = "Blaszki białe, wolne.",
            stem = "Biały, kosmkowaty, z nietrwałym pierścieniem i workowatą pochwą u podstawy.",
            flesh = "Biały; zapach nieprzyjemny, rzodkiewkowy.",
            lookalikes = listOf(
                l("pieczarka", "Pieczarka ma różowe, potem brązowe blaszki i nie ma pochwy."),
                l("purchawica", "Młody muchomor w „jaju” po przecięciu wzdłuż pokazuje zarys kapelusza i blaszek - purchawka jest jednolicie biała.")
            ),
            sWarning = "Śmiertelnie trujący, jak muchomor zielonawy. Zasada: białych grzybów blaszkowych z pochwą u podstawy nie zbiera się nigdy."
        ),
        Species(
            key = "czerwony",
            namePl = "Muchomor czerwony", nameFamily = "M. czerwony", latinName = "Amanita muscaria",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFD7261E, stemColor = 0xFFF5F1E6,
            spotted = true,
            months = m(7..11),
            trees = listOf(Host.BRZOZA, Host.SOSNA, Host.SWIERK),
            habitat = "Lasy brzozowe, sosnowe i świerkowe, bardzo pospolity.",
            cap = "Jaskrawoczerwony do pomarańczowego, z białymi kosmkami (deszcz może je zmyć).",
            hymenium = "Blaszki białe.",
            stem = "Biały, z pierścieniem; bulwa otoczona pierścieniami kosmków.",
            flesh = "Biały, pod skórką żółtopomarańczowy.",
            lookalikes = listOf(
                l("kozlarz_czerwony", "Koźlarz czerwony ma pod kapeluszem rurki (gąbkę), nie blaszki.")
            ),
            sWarning = "Zatrucie: wymioty, pobudzenie, zaburzenia świadomości, drgawki. Wymaga pomocy lekarskiej."
        ),
        Species(
            key = "plamisty",
            namePl = "Muchomor plamisty", nameFamily = "M. plamisty", latinName = "Amanita pantherina",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.TRUJACY,
            capColor = 0xFF7D6146, stemColor = 0xFFF1EDE2,
            spotted = true,
            months = m(7..10),
            trees = listOf(Host.SOSNA, Host.BUK, Host.DAB),
            habitat = "Lasy liściaste i iglaste, często na piaszczystych glebach.",
            cap = "Brązowy do oliwkowobrązowego, z licznymi białymi kosmkami; brzeg prążkowany.",
            hymenium = "Blaszki białe.",
            stem = "Biały, z gładkim, nieprążkowanym pierścieniem; bulwa z wyraźnym, ostrym obrzeżeniem.",
            flesh = "Biały, nie czerwienieje.",
            lookalikes = listOf(
                l("czerwieniejacy", "Muchomor czerwieniejący różowieje w miejscach uszkodzeń i ma prążkowany pierścień."),
                l("kania", "Kania ma przesuwalny pierścień, pręgowany trzon i łuski zamiast białych kosmków.")
            ),
            sWarning = "Silnie trujący; zatrucia bywają bardzo ciężkie."
        ),
        Species(
            key = "czerwieniejacy",
            namePl = "Muchomor czerwieniejący", nameFamily = "Czerwieniejący", latinName = "Amanita rubescens",
            category = Category.BLASZKOWE, shape = Shape.MUCHOMOR,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFFA87466, stemColor = 0xFFEBD9D2,
            spotted = true,
            months = m(6..10),
            trees = listOf(Host.SOSNA, Host.DAB, Host.BUK),
            habitat = "Lasy wszystkich typów, pospolity.",
            cap = "Różowobrązowy, z szarawymi lub różowawymi kosmkami.",
            hymenium = "Blaszki białe, z czasem z czerwonawymi plamkami.",
            stem = "Z prążkowanym pierścieniem i bulwą; w miejscach uszkodzeń różowieje.",
            flesh = "Biały, powoli różowieje, zwłaszcza w korytarzach larw.",
            lookalikes = listOf(
                l("plamisty", "Plamisty nie różowieje, ma gładki pierścień i bulwę z ostrym obrzeżeniem.")
            ),
            sWarning = "Surowy jest trujący. Łatwo pomylić go z muchomorem plamistym - zbieranie tylko dla bardzo doświadczonych."
        ),

        // ==================== GĄSKI ====================
        Species(
            key = "gaska_zielonka",
            namePl = "Gąska zielonka", nameFamily = "Zielonka", latinName = "Tricholoma equestre",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFBDB14A, stemColor = 0xFFE6D56A,
            months = m(9..11),
            trees = listOf(Host.SOSNA),
            habitat = "Piaszczyste bory sosnowe, późną jesienią.",
            cap = "Żółtozielonkawy do oliwkowego, w środku brązowawy, lepki; często z przyklejonym piaskiem.",
            hymenium = "Blaszki siarkowożółte, wycięte przy trzonie.",
            stem = "Żółty, bez pierścienia.",
            flesh = "Białawy do żółtawego; zapach mączny.",
            lookalikes = listOf(
                l("sromotnikowy", "Muchomor zielonawy ma białe blaszki, pierścień i pochwę; zielonka - żółte blaszki, bez pierścienia.")
            ),
            sciNames = listOf("zielonka", "zielonki"),
            sWarning = "Dawniej ceniona jako jadalna. Spożywanie większych ilości przez kilka dni wiązano z ciężkim uszkodzeniem mięśni (rabdomiolizą), także śmiertelnym. Nie zaleca się jej zbierania."
        ),
        Species(
            key = "gaska_tygrysowata",
            namePl = "Gąska tygrysowata", nameFamily = "Tygrysowata", latinName = "Tricholoma pardinum",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            capColor = 0xFF8F8C86, stemColor = 0xFFE8E4DA,
            spotted = true,
            months = m(8..10),
            trees = listOf(Host.BUK, Host.JODLA, Host.SWIERK),
            habitat = "Głównie w górach, na glebach wapiennych, pod bukami i jodłami.",
            cap = "Szary, pokryty ciemniejszymi łuseczkami ułożonymi koncentrycznie.",
            hymenium = "Blaszki białawe, u starszych z zielonkawym odcieniem, często z kropelkami.",
            stem = "Białawy, gruby.",
            flesh = "Biały; zapach mączny.",
            sWarning = "Wywołuje ciężkie zatrucie żołądkowo-jelitowe."
        ),

        // ==================== GOŁĄBKI ====================
        Species(
            key = "golabek_zielonawy",
            namePl = "Gołąbek zielonawy", nameFamily = "Gołąbek", latinName = "Russula virescens",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            capColor = 0xFF8FA87A, stemColor = 0xFFF2F0E8,
            months = m(7..10),
            trees = listOf(Host.BUK, Host.DAB, Host.GRAB),
            habitat = "Widne lasy liściaste, zwłaszcza bukowe i dębowe.",
            cap = "Zielonkawy do szarozielonego; skórka popękana w charakterystyczną mozaikę.",
            hymenium = "Blaszki białe, kruche.",
            stem = "Biały, kruchy, bez pierścienia i pochwy.",
            flesh = "Biały, kruchy jak kreda, łagodny.",
            lookalikes = listOf(
                l("sromotnikowy", "Muchomor zielonawy ma gładki kapelusz, pierścień i pochwę - zawsze sprawdzaj podstawę trzonu.")
            )
        ),
        Species(
            key = "golabek_wymiotny",
            namePl = "Gołąbek wymiotny", nameFamily = "Wymiotny", latinName = "Russula emetica",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFD8323A, stemColor = 0xFFF7F5F0,
            months = m(7..10),
            trees = listOf(Host.SOSNA, Host.SWIERK),
            habitat = "Wilgotne bory iglaste i torfowiska, w mchu.",
            cap = "Jaskrawoczerwony, błyszczący; skórka łatwo schodzi.",
            hymenium = "Blaszki białe.",
            stem = "Czysto biały, kruchy.",
            flesh = "Biały, o bardzo ostrym, piekącym smaku.",
            sWarning = "Wywołuje wymioty i biegunkę. Gołąbki o ostrym, piekącym smaku nie nadają się do jedzenia."
        ),

        // ==================== MLECZAJE ====================
        Species(
            key = "rydz",
            namePl = "Mleczaj rydz", nameFamily = "Rydz", latinName = "Lactarius deliciosus",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFE07B39, stemColor = 0xFFE89A5A,
            months = m(8..10),
            trees = listOf(Host.SOSNA),
            habitat = "Młode bory sosnowe, trawiaste miejsca pod sosnami.",
            cap = "Pomarańczowy, z ciemniejszymi koncentrycznymi strefami; z wiekiem zielenieje.",
            hymenium = "Blaszki pomarańczowe, po uszkodzeniu zielenieją.",
            stem = "Pomarańczowy, krótki, pusty, z dołeczkami.",
            flesh = "Po przekrojeniu wydziela marchewkowopomarańczowe mleczko.",
            lookalikes = listOf(
                l("mleczaj_swierkowy", "Mleczaj świerkowy rośnie pod świerkami, a jego mleczko po kilku minutach czerwienieje - również jadalny."),
                l("welnianka", "Mleczaj wełnianka ma kosmaty, podwinięty brzeg kapelusza i białe, piekące mleczko.")
            ),
            sCaution = "Świetny smażony na maśle; zielone plamy są naturalne."
        ),
        Species(
            key = "mleczaj_swierkowy",
            namePl = "Mleczaj świerkowy", nameFamily = "Świerkowy", latinName = "Lactarius deterrimus",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFE39048, stemColor = 0xFFE9A865,
            months = m(7..10),
            trees = listOf(Host.SWIERK),
            habitat = "Pod świerkami - lasy, zręby, młodniki.",
            cap = "Pomarańczowy, szybko zielenieje.",
            hymenium = "Blaszki pomarańczowe.",
            stem = "Pomarańczowy, bez dołeczków.",
            flesh = "Mleczko pomarańczowe, po kilku minutach winnoczerwone.",
            lookalikes = listOf(
                l("rydz", "Rydz rośnie pod sosną, ma dołeczki na trzonie, a mleczko nie czerwienieje.")
            ),
            sCaution = "Lekko gorzkawy - dobrze sprawdza się marynowany."
        ),
        Species(
            key = "welnianka",
            namePl = "Mleczaj wełnianka", nameFamily = "Wełnianka", latinName = "Lactarius torminosus",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFD9978A, stemColor = 0xFFE6BBAE,
            months = m(7..10),
            trees = listOf(Host.BRZOZA),
            habitat = "Pod brzozami.",
            cap = "Różowawy z ciemniejszymi strefami; brzeg silnie kosmaty i podwinięty.",
            hymenium = "Blaszki białawo-różowe.",
            stem = "Różowawy.",
            flesh = "Mleczko białe, bardzo ostre, niezmienne.",
            lookalikes = listOf(
                l("rydz", "Rydz ma gładki brzeg kapelusza i pomarańczowe mleczko.")
            ),
            sWarning = "Surowy lub źle przygotowany wywołuje ostre zatrucie żołądkowo-jelitowe."
        ),

        // ==================== BLASZKOWE NA DREWNIE ====================
        Species(
            key = "opienka",
            namePl = "Opieńka miodowa", nameFamily = "Opieńka", latinName = "Armillaria mellea",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFFC9A23F, stemColor = 0xFFE3C98A,
            spotted = true,
            months = m(8..11),
            trees = listOf(Host.DREWNO, Host.DAB, Host.BUK, Host.SWIERK),
            habitat = "Kępami na pniakach, korzeniach i żywych drzewach - liściastych i iglastych.",
            cap = "Miodowożółty do brązowego, z drobnymi, ciemnymi łuseczkami w środku.",
            hymenium = "Blaszki białawe, potem kremowe z brązowymi plamkami, lekko zbiegające.",
            stem = "Włóknisty, z białym, watowatym pierścieniem. Rośnie w kępach z jednej podstawy.",
            flesh = "Biały, twardawy; smak cierpkawy.",
            lookalikes = listOf(
                l("helmowka", "Hełmówka jadowita jest drobniejsza, ma rdzawobrązowe blaszki i cienki trzon srebrzysto włóknisty poniżej nietrwałego pierścienia."),
                l("maslanka", "Maślanka wiązkowa ma siarkowożółty kapelusz, zielonkawe blaszki, brak pierścienia i gorzki smak."),
                l("luskwiak", "Łuskwiak zmienny ma dwubarwny kapelusz i łuseczkowaty trzon poniżej pierścienia.")
            ),
            sciNames = listOf("opieńki", "podpieńki"),
            sCaution = "Surowa lub niedogotowana jest trująca. Gotuj 15-20 minut, wylej wodę i dopiero wtedy przyrządzaj. Zbieraj kapelusze."
        ),
        Species(
            key = "helmowka",
            namePl = "Hełmówka jadowita", nameFamily = "Hełmówka", latinName = "Galerina marginata",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.SMIERTELNY,
            capColor = 0xFFB0782F, stemColor = 0xFFC9A77A,
            months = m(4..5, 9..11),
            trees = listOf(Host.DREWNO, Host.SOSNA, Host.SWIERK),
            habitat = "W kępkach na próchniejącym drewnie, zwykle iglastym, obok opieniek i łuskwiaków.",
            cap = "Mały (1-5 cm), miodowo- do ochrowobrązowego, w wilgoci prążkowany przy brzegu.",
            hymenium = "Blaszki żółtawe, potem rdzawobrązowe.",
            stem = "Cienki, brązowawy, z drobnym, nietrwałym pierścieniem; poniżej srebrzysto włóknisty.",
            flesh = "Cienki; zapach mączny.",
            lookalikes = listOf(
                l("opienka", "Opieńka jest większa, ma białawe blaszki i watowaty, biały pierścień."),
                l("luskwiak", "Łuskwiak ma trzon poniżej pierścienia gęsto łuseczkowaty, nie srebrzysto włóknisty.")
            ),
            sWarning = "Zawiera amatoksyny jak muchomor zielonawy. Rośnie tam, gdzie zbiera się opieńki - sprawdzaj każdy owocnik osobno."
        ),
        Species(
            key = "luskwiak",
            namePl = "Łuskwiak zmienny", nameFamily = "Łuskwiak", latinName = "Kuehneromyces mutabilis",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            capColor = 0xFFB9793A, stemColor = 0xFF8A6440,
            months = m(4..11),
            trees = listOf(Host.DREWNO, Host.BUK, Host.BRZOZA, Host.OLSZA),
            habitat = "Gęste kępy na pniakach drzew liściastych.",
            cap = "Cynamonowobrązowy, schnie od środka - wyraźnie dwubarwny.",
            hymenium = "Blaszki jasnobrązowe.",
            stem = "Z pierścieniem; poniżej pierścienia gęsto łuseczkowaty i ciemnobrązowy.",
            flesh = "Cienki, przyjemny zapach.",
            lookalikes = listOf(
                l("helmowka", "Hełmówka ma trzon poniżej pierścienia srebrzysto włóknisty (nie łuseczkowaty) i rośnie zwykle na drewnie iglastym.")
            ),
            sWarning = "Tylko dla doświadczonych - bardzo łatwo pomylić ze śmiertelnie trującą hełmówką jadowitą."
        ),
        Species(
            key = "maslanka",
            namePl = "Maślanka wiązkowa", nameFamily = "Maślanka", latinName = "Hypholoma fasciculare",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFD9C23A, stemColor = 0xFFE6D06A,
            months = m(5..11),
            trees = listOf(Host.DREWNO),
            habitat = "Gęste kępy na pniakach i gałęziach przez cały sezon.",
            cap = "Siarkowożółty, w środku pomarańczowy.",
            hymenium = "Blaszki siarkowożółte, potem zielonkawe do fioletowoczarnych.",
            stem = "Żółty, bez pierścienia.",
            flesh = "Żółty, bardzo gorzki.",
            lookalikes = listOf(
                l("opienka", "Opieńka ma białawe blaszki, watowaty pierścień i nie jest gorzka.")
            ),
            sWarning = "Wywołuje ciężkie zatrucie żołądkowo-jelitowe."
        ),

        // ==================== POZOSTAŁE BLASZKOWE ====================
        Species(
            key = "krowiak",
            namePl = "Krowiak podwinięty", nameFamily = "Krowiak", latinName = "Paxillus involutus",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.TRUJACY,
            capColor = 0xFF8C6A3E, stemColor = 0xFFA58458,
            months = m(7..10),
            trees = listOf(Host.BRZOZA, Host.SOSNA, Host.DAB),
            habitat = "Bardzo pospolity w lasach i parkach, zwłaszcza pod brzozami.",
            cap = "Oliwkowo- do rdzawobrązowego, lejkowaty; brzeg silnie podwinięty i filcowaty.",
            hymenium = "Blaszki żółtobrązowe, zbiegające, łatwo oddzielają się od kapelusza, po dotknięciu brązowieją.",
            stem = "Krótki, brązowawy.",
            flesh = "Żółtawy, brązowieje.",
            sciNames = listOf("olszówka"),
            sWarning = "Dawniej jedzony jako „olszówka”. Może wywołać nagłą, śmiertelną reakcję układu odpornościowego (rozpad krwinek) - także u osób, które wcześniej jadły go bez objawów."
        ),

        // ==================== ZASŁONAKI ====================
        Species(
            key = "zaslonak_rudy",
            namePl = "Zasłonak rudy", nameFamily = "Zasłonak", latinName = "Cortinarius orellanus",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.SMIERTELNY,
            capColor = 0xFFC0662A, stemColor = 0xFFD99A58,
            months = m(8..10),
            trees = listOf(Host.DAB, Host.BUK),
            habitat = "Ciepłe lasy liściaste na kwaśnych glebach.",
            cap = "Pomarańczowo- do rdzawobrązowego, suchy, drobno łuseczkowaty.",
            hymenium = "Blaszki rdzawe, rzadkie.",
            stem = "Rdzawożółtawy, bez błoniastego pierścienia.",
            flesh = "Żółtawy; zapach rzodkwiowy.",
            lookalikes = listOf(
                l("plachetka", "Płachetka zwyczajna ma błoniasty pierścień i pomarszczony, jakby oszroniony kapelusz."),
                l("kurka", "Kurka ma listewki zamiast blaszek i morelowy zapach.")
            ),
            sWarning = "Objawy pojawiają się nawet po 2-3 tygodniach i prowadzą do nieodwracalnej niewydolności nerek. Nie zbieraj rdzawych grzybów blaszkowych."
        ),
        Species(
            key = "zaslonak_rudawy",
            namePl = "Zasłonak rudawy", nameFamily = "Rudawy", latinName = "Cortinarius rubellus",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.SMIERTELNY,
            capColor = 0xFFA95A2C, stemColor = 0xFFD5A060,
            months = m(8..10),
            trees = listOf(Host.SWIERK, Host.SOSNA),
            habitat = "Wilgotne lasy iglaste i torfowiska, w mchu.",
            cap = "Rudobrązowy, stożkowaty z ostrym garbkiem.",
            hymenium = "Blaszki cynamonowe.",
            stem = "Z żółtawymi pasami resztek zasnówki.",
            flesh = "Zapach rzodkwiowy.",
            lookalikes = listOf(
                l("zaslonak_rudy", "Oba są śmiertelnie trujące - różnice nie mają znaczenia dla bezpieczeństwa.")
            ),
            sWarning = "Uszkadza nerki; objawy po wielu dniach, gdy leczenie jest już bardzo trudne."
        ),
        Species(
            key = "plachetka",
            namePl = "Płachetka zwyczajna", nameFamily = "Płachetka", latinName = "Cortinarius caperatus",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            capColor = 0xFFCFA968, stemColor = 0xFFEDE3CC,
            months = m(8..10),
            trees = listOf(Host.SOSNA, Host.SWIERK, Host.BRZOZA),
            habitat = "Lasy iglaste na kwaśnych glebach, wśród borówek.",
            cap = "Ochrowożółty, pomarszczony, jakby oprószony białym nalotem.",
            hymenium = "Blaszki gliniaste, potem rdzawe.",
            stem = "Białawy, z błoniastym pierścieniem.",
            flesh = "Białawy, łagodny.",
            lookalikes = listOf(
                l("zaslonak_rudy", "Zasłonak rudy nie ma błoniastego pierścienia i ma rdzawy, łuseczkowaty kapelusz.")
            ),
            sciNames = listOf("turek", "kołpak"),
            sWarning = "Jedyny powszechnie zbierany zasłonak. Innych rdzawoblaszkowych grzybów unikaj - wśród nich są śmiertelnie trujące."
        ),

        // ==================== PIECZARKI I INNE ====================
        Species(
            key = "pieczarka",
            namePl = "Pieczarka polna", nameFamily = "Pieczarka", latinName = "Agaricus campestris",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            capColor = 0xFFF1ECE2, stemColor = 0xFFF4F0E8,
            months = m(6..10),
            trees = listOf(Host.LAKA),
            habitat = "Łąki, pastwiska i trawniki poza lasem, zwłaszcza po deszczach.",
            cap = "Biały, jedwabisty, czasem z drobnymi łuseczkami.",
            hymenium = "Blaszki wolne: różowe u młodych, potem czekoladowe do czarnobrązowych.",
            stem = "Biały, z cienkim pierścieniem; bez pochwy i bulwy.",
            flesh = "Biały, lekko różowieje; zapach przyjemny, grzybowy.",
            lookalikes = listOf(
                l("sromotnikowy", "Muchomor zielonawy ma białe blaszki i pochwę u podstawy; rośnie w lesie."),
                l("jadowity", "Muchomor jadowity jest czysto biały z białymi blaszkami i pochwą."),
                l("karbolowa", "Pieczarka karbolowa żółknie intensywnie po potarciu podstawy trzonu i pachnie atramentem."),
                l("strzepiak", "Strzępiak ceglasty ma stożkowaty, włóknisty kapelusz i czerwienieje; blaszki nigdy nie są różowe.")
            ),
            sciNames = listOf("pieczarka łąkowa")
        ),
        Species(
            key = "karbolowa",
            namePl = "Pieczarka karbolowa", nameFamily = "Karbolowa", latinName = "Agaricus xanthodermus",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFEFEBDD, stemColor = 0xFFF3EFE0,
            months = m(7..10),
            trees = listOf(Host.LAKA),
            habitat = "Parki, ogrody, zarośla, skraje lasów.",
            cap = "Biały, po potarciu natychmiast chromowożółty.",
            hymenium = "Blaszki różowe, potem brązowe.",
            stem = "Z grubym pierścieniem; miąższ w podstawie trzonu intensywnie żółknie.",
            flesh = "Nieprzyjemny zapach atramentu lub fenolu, nasila się przy gotowaniu.",
            lookalikes = listOf(
                l("pieczarka", "Pieczarka polna nie żółknie jaskrawo i pachnie przyjemnie.")
            ),
            sWarning = "Wywołuje zatrucie żołądkowo-jelitowe."
        ),
        Species(
            key = "twardzioszek",
            namePl = "Twardzioszek przydrożny", nameFamily = "Twardzioszek", latinName = "Marasmius oreades",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.JADALNY,
            capColor = 0xFFD6B98E, stemColor = 0xFFE3CFAE,
            months = m(5..10),
            trees = listOf(Host.LAKA),
            habitat = "Łąki, trawniki, przydroża - w łukach i kręgach (tzw. czarcie kręgi).",
            cap = "Mały (2-5 cm), jasnobeżowy, z tępym garbkiem.",
            hymenium = "Blaszki rzadkie, kremowe, wolne.",
            stem = "Cienki i bardzo elastyczny - da się go skręcić bez złamania.",
            flesh = "Zapach migdałowy.",
            lookalikes = listOf(
                l("lejkowka", "Lejkówka jadowita ma gęste, zbiegające blaszki i kruchy trzon, a rośnie w tych samych trawach.")
            ),
            sCaution = "Dobrze się suszy. Zbieraj same kapelusze."
        ),
        Species(
            key = "lejkowka",
            namePl = "Lejkówka jadowita", nameFamily = "Lejkówka", latinName = "Clitocybe rivulosa",
            category = Category.BLASZKOWE, shape = Shape.LEJEK,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFE4DDD0, stemColor = 0xFFEDE7DC,
            months = m(7..10),
            trees = listOf(Host.LAKA),
            habitat = "Łąki, trawniki, pastwiska - często razem z twardzioszkiem.",
            cap = "Mały, białawy, oprószony, z jaśniejszymi strefami.",
            hymenium = "Blaszki gęste, białawe, zbiegające na trzon.",
            stem = "Białawy, krótki, kruchy.",
            flesh = "Zapach mączny.",
            lookalikes = listOf(
                l("twardzioszek", "Twardzioszek ma rzadkie, wolne blaszki i elastyczny trzon.")
            ),
            sWarning = "Zawiera muskarynę: poty, łzawienie, ślinotok i spadek tętna po 15-30 minutach. Wymaga pomocy lekarskiej."
        ),
        Species(
            key = "strzepiak",
            namePl = "Strzępiak ceglasty", nameFamily = "Strzępiak", latinName = "Inosperma erubescens",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFE3C2A6, stemColor = 0xFFE8CFBC,
            months = m(5..8),
            trees = listOf(Host.BUK, Host.DAB),
            habitat = "Widne lasy liściaste i parki na glebach wapiennych.",
            cap = "Stożkowaty, białawy, promieniście włóknisty, z wiekiem czerwienieje i pęka na brzegu.",
            hymenium = "Blaszki białawe, potem oliwkowobrązowe z czerwonymi plamami.",
            stem = "Białawy, czerwienieje po dotknięciu.",
            flesh = "Zapach owocowy.",
            lookalikes = listOf(
                l("pieczarka", "Pieczarka ma różowe, potem czekoladowe blaszki i pierścień.")
            ),
            sWarning = "Zawiera duże ilości muskaryny - zatrucia bywają śmiertelne. Pojawia się już w maju-czerwcu, gdy wiele osób szuka pieczarek."
        ),
        Species(
            key = "dzwonkowka",
            namePl = "Dzwonkówka trująca", nameFamily = "Dzwonkówka", latinName = "Entoloma sinuatum",
            category = Category.BLASZKOWE, shape = Shape.BLASZKOWY,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFCFC9BD, stemColor = 0xFFEDEAE3,
            months = m(8..10),
            trees = listOf(Host.DAB, Host.BUK),
            habitat = "Lasy liściaste na glebach gliniastych i wapiennych.",
            cap = "Duży, szarobiały do jasnoszarego, jedwabisty.",
            hymenium = "Blaszki żółtawe, potem łososioworóżowe.",
            stem = "Biały, gruby, bez pierścienia.",
            flesh = "Zapach mączny.",
            lookalikes = listOf(
                l("pieczarka", "Pieczarka ma pierścień i czekoladowe blaszki; rośnie na łąkach.")
            ),
            sWarning = "Powoduje ciężkie zatrucie żołądkowo-jelitowe z groźnym odwodnieniem."
        ),
        Species(
            key = "czernidlak",
            namePl = "Czernidłak kołpakowaty", nameFamily = "Czernidłak", latinName = "Coprinus comatus",
            category = Category.BLASZKOWE, shape = Shape.SROMOTNIK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFF1EDE4, stemColor = 0xFFF5F2EA,
            spotted = true,
            months = m(5..11),
            trees = listOf(Host.LAKA),
            habitat = "Trawniki, przydroża, pobocza, nawożone łąki.",
            cap = "Wysoko walcowaty, biały, z odstającymi łuskami.",
            hymenium = "Blaszki białe, potem różowe i rozpływające się w czarny „atrament”.",
            stem = "Biały, pusty, z ruchomym pierścieniem.",
            flesh = "Biały.",
            lookalikes = listOf(
                l("czernidlak_pospolity", "Czernidłak pospolity ma szary, gładki kapelusz bez łusek i nie wolno go łączyć z alkoholem.")
            ),
            sCaution = "Jadalne tylko młode, całkowicie białe owocniki. Przyrządź w ciągu kilku godzin od zbioru."
        ),
        Species(
            key = "czernidlak_pospolity",
            namePl = "Czernidłak pospolity", nameFamily = "Pospolity", latinName = "Coprinopsis atramentaria",
            category = Category.BLASZKOWE, shape = Shape.SROMOTNIK,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFFA59E94, stemColor = 0xFFEDE9E1,
            months = m(5..11),
            trees = listOf(Host.DREWNO, Host.LAKA),
            habitat = "Kępami przy pniakach, w ogrodach i na przydrożach.",
            cap = "Szarobrązowy, jajowaty, gładki lub z drobnymi łuskami w środku.",
            hymenium = "Blaszki białe, potem czernieją i rozpływają się.",
            stem = "Biały, pusty.",
            flesh = "Białawy.",
            lookalikes = listOf(
                l("czernidlak", "Czernidłak kołpakowaty jest biały i łuskowaty.")
            ),
            sWarning = "Nie łącz z alkoholem - do 3 dni przed i po spożyciu. Wywołuje zaczerwienienie, kołatanie serca, wymioty."
        ),

        // ==================== NADRZEWNE ====================
        Species(
            key = "boczniak",
            namePl = "Boczniak ostrygowaty", nameFamily = "Boczniak", latinName = "Pleurotus ostreatus",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.JADALNY,
            capColor = 0xFF8A8C92, stemColor = 0xFFEDEAE4,
            months = m(10..12, 1..3),
            trees = listOf(Host.DREWNO, Host.BUK, Host.OSIKA, Host.WIERZBA),
            habitat = "Na pniach i kłodach drzew liściastych w chłodnych miesiącach, także zimą podczas odwilży.",
            cap = "Muszlowaty, szary, brązowawy do niebieskawego; rośnie dachówkowato.",
            hymenium = "Blaszki białe, zbiegające na krótki, boczny trzon.",
            stem = "Krótki, boczny lub brak.",
            flesh = "Biały; zapach przyjemny."
        ),

        // ==================== LISTEWKOWE ====================
        Species(
            key = "kurka",
            namePl = "Pieprznik jadalny", nameFamily = "Kurka", latinName = "Cantharellus cibarius",
            category = Category.LISTEWKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFF4A300, stemColor = 0xFFF2B63A,
            months = m(6..10),
            trees = listOf(Host.SOSNA, Host.SWIERK, Host.BUK, Host.DAB, Host.BRZOZA),
            habitat = "Lasy mieszane i iglaste, w mchu; często co roku w tych samych miejscach.",
            cap = "Żółty do żółtopomarańczowego, lejkowaty, z falistym brzegiem.",
            hymenium = "Grube, rozwidlone listewki (nie blaszki!) zbiegające na trzon.",
            stem = "Tej samej barwy co kapelusz, pełny, zwężający się ku dołowi.",
            flesh = "Białawy, zwarty; zapach morelowy, smak lekko pieprzny.",
            lookalikes = listOf(
                l("lisowka", "Lisówka ma cienkie, gęste, prawdziwe blaszki, intensywnie pomarańczową barwę i miękki miąższ."),
                l("zaslonak_rudy", "Zasłonak rudy ma prawdziwe, rdzawe blaszki i rzodkwiowy zapach.")
            ),
            sciNames = listOf("kurka", "kurki", "liszka"),
            sCaution = "Rzadko bywa robaczywa. Nie nadaje się do suszenia - najlepsza smażona lub marynowana."
        ),
        Species(
            key = "lisowka",
            namePl = "Lisówka pomarańczowa", nameFamily = "Lisówka", latinName = "Hygrophoropsis aurantiaca",
            category = Category.LISTEWKOWE, shape = Shape.LEJEK,
            edibility = Edibility.NIEJADALNY,
            capColor = 0xFFE9781E, stemColor = 0xFFD9701E,
            months = m(8..11),
            trees = listOf(Host.SOSNA, Host.DREWNO),
            habitat = "Bory sosnowe, na ściółce i próchniejącym drewnie.",
            cap = "Pomarańczowy, zamszowy, lejkowaty.",
            hymenium = "Gęste, cienkie, wielokrotnie rozwidlone blaszki, intensywniej pomarańczowe od kapelusza.",
            stem = "Cienki, często ciemniejszy u podstawy.",
            flesh = "Miękki, bez morelowego zapachu.",
            lookalikes = listOf(
                l("kurka", "Kurka ma grube, tępe listewki, zwarty miąższ i morelowy zapach.")
            ),
            sciNames = listOf("fałszywa kurka"),
            sWarning = "U części osób wywołuje dolegliwości żołądkowe."
        ),
        Species(
            key = "pieprznik_trabkowy",
            namePl = "Pieprznik trąbkowy", nameFamily = "Trąbkowy", latinName = "Craterellus tubaeformis",
            category = Category.LISTEWKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF6E5A45, stemColor = 0xFFE0B84A,
            months = m(9..12),
            trees = listOf(Host.SWIERK, Host.SOSNA),
            habitat = "Wilgotne lasy iglaste, w mchu; masowo późną jesienią.",
            cap = "Mały, szarobrązowy, lejkowaty, z dziurką w środku.",
            hymenium = "Żółtawoszare, rozwidlone listewki.",
            stem = "Żółty, pusty.",
            flesh = "Cienki, elastyczny.",
            sciNames = listOf("kurka zimowa"),
            sCaution = "Dobrze się suszy i znosi przymrozki."
        ),
        Species(
            key = "lejkowiec",
            namePl = "Lejkowiec dęty", nameFamily = "Lejkowiec", latinName = "Craterellus cornucopioides",
            category = Category.LISTEWKOWE, shape = Shape.LEJEK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF3F3A38, stemColor = 0xFF55504C,
            months = m(8..10),
            trees = listOf(Host.BUK, Host.DAB),
            habitat = "Lasy liściaste, zwłaszcza bukowe, w gromadach.",
            cap = "Czarnoszara trąbka, pusta aż do podstawy.",
            hymenium = "Gładki lub lekko pomarszczony, szary.",
            stem = "Płynnie przechodzi w kapelusz.",
            flesh = "Cienki, kruchy; po wysuszeniu bardzo aromatyczny."
        ),
        Species(
            key = "kolczak",
            namePl = "Kolczak obłączasty", nameFamily = "Kolczak", latinName = "Hydnum repandum",
            category = Category.LISTEWKOWE, shape = Shape.KOLCZAK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFE7C38E, stemColor = 0xFFF0E2C8,
            months = m(8..11),
            trees = listOf(Host.SWIERK, Host.BUK, Host.DAB),
            habitat = "Lasy liściaste i iglaste, często w szeregach.",
            cap = "Kremowy do jasnopomarańczowego, nieregularny.",
            hymenium = "Zamiast blaszek gęste, kruche kolczyki.",
            stem = "Białawy, krótki, często mimośrodowy.",
            flesh = "Białawy, zwarty; starsze owocniki gorzkawe.",
            sCaution = "Dobry grzyb dla początkujących - w Polsce nie ma trujących grzybów o takim spodzie kapelusza."
        ),

        // ==================== NADRZEWNE ====================
        Species(
            key = "zolciak",
            namePl = "Żółciak siarkowy", nameFamily = "Żółciak", latinName = "Laetiporus sulphureus",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFFF2B51E, stemColor = 0xFFF7D860,
            months = m(5..9),
            trees = listOf(Host.DAB, Host.WIERZBA, Host.OSIKA),
            habitat = "Na pniach żywych i martwych drzew liściastych, zwłaszcza dębów i wierzb.",
            cap = "Dachówkowato ułożone, mięsiste półki; siarkowożółte z pomarańczowym brzegiem.",
            hymenium = "Drobne, siarkowożółte pory.",
            stem = "Brak.",
            flesh = "Młody soczysty, stary kredowo kruchy.",
            sCaution = "Jadalne tylko młode, soczyste brzegi i tylko po długiej obróbce termicznej. Nie zbieraj z cisu ani robinii. Bywa przyczyną reakcji alergicznych."
        ),
        Species(
            key = "ozorek",
            namePl = "Ozorek dębowy", nameFamily = "Ozorek", latinName = "Fistulina hepatica",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.JADALNY,
            capColor = 0xFF9E2F24, stemColor = 0xFFE7C9A4,
            months = m(8..10),
            trees = listOf(Host.DAB),
            habitat = "U podstawy starych dębów, rzadziej kasztanowców.",
            cap = "Mięsisty, czerwonobrązowy „język” wyrastający z pnia.",
            hymenium = "Kremowe, osobne rurki.",
            stem = "Krótki, boczny lub brak.",
            flesh = "Soczysty, czerwony, pręgowany jak mięso; wydziela czerwony, kwaskowy sok.",
            sCaution = "Najlepszy młody, pokrojony w plastry i usmażony."
        ),
        Species(
            key = "szmaciak",
            namePl = "Szmaciak gałęzisty", nameFamily = "Szmaciak", latinName = "Sparassis crispa",
            category = Category.NADRZEWNE, shape = Shape.KALAFIOR,
            edibility = Edibility.JADALNY,
            capColor = 0xFFE9D8A6, stemColor = 0xFFD9C38A,
            months = m(8..10),
            trees = listOf(Host.SOSNA),
            habitat = "U podstawy sosen i na ich korzeniach.",
            cap = "Kulisty owocnik z kędzierzawych, spłaszczonych płatów - jak gąbka lub kalafior; kremowy.",
            hymenium = "Zarodniki powstają na powierzchni płatów.",
            stem = "Wspólna, gruba nasada zagłębiona w ziemi.",
            flesh = "Chrząstkowaty; zapach przyjemny.",
            sciNames = listOf("siedzuń sosnowy", "kozia broda", "kwoka"),
            sProtected = true
        ),
        Species(
            key = "soplowka",
            namePl = "Soplówka jeżowata", nameFamily = "Soplówka", latinName = "Hericium erinaceus",
            category = Category.NADRZEWNE, shape = Shape.KOLCZAK,
            edibility = Edibility.JADALNY,
            capColor = 0xFFF3EEE2, stemColor = 0xFFEDE6D6,
            months = m(8..10),
            trees = listOf(Host.DAB, Host.BUK),
            habitat = "Bardzo rzadka. Dziuple i rany starych dębów i buków.",
            cap = "Biała, kulista bryła z długich, zwisających kolców.",
            hymenium = "Kolce do 5 cm długości.",
            stem = "Krótka nasada przyrośnięta do drzewa.",
            flesh = "Biały; zapach przyjemny.",
            sProtected = true
        ),
        Species(
            key = "zagwica",
            namePl = "Żagwica listkowata", nameFamily = "Żagwica", latinName = "Grifola frondosa",
            category = Category.NADRZEWNE, shape = Shape.KALAFIOR,
            edibility = Edibility.JADALNY,
            capColor = 0xFF857563, stemColor = 0xFFE3DACB,
            months = m(8..10),
            trees = listOf(Host.DAB),
            habitat = "Rzadka. U podstawy starych dębów.",
            cap = "Duży, szarobrązowy owocnik z wielu języczkowatych kapelusików.",
            hymenium = "Białe pory.",
            stem = "Rozgałęziony, wspólny.",
            flesh = "Biały, włóknisty.",
            sciNames = listOf("maitake"),
            sProtected = true
        ),
        Species(
            key = "hubiak",
            namePl = "Hubiak pospolity", nameFamily = "Hubiak", latinName = "Fomes fomentarius",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.NIEJADALNY,
            capColor = 0xFF8F8A82, stemColor = 0xFF6E655A,
            months = m(1..12),
            trees = listOf(Host.BUK, Host.BRZOZA, Host.DREWNO),
            habitat = "Na martwych i osłabionych bukach i brzozach; widoczny cały rok.",
            cap = "Twarda, kopytkowata huba, szara, w koncentryczne strefy.",
            hymenium = "Brązowe, drobne pory.",
            stem = "Brak.",
            flesh = "Zdrewniały, filcowaty.",
            sciNames = listOf("huba", "hubka"),
            sCaution = "Dawniej używany do rozpalania ognia - stąd „hubka”."
        ),
        Species(
            key = "pniarek",
            namePl = "Pniarek obrzeżony", nameFamily = "Pniarek", latinName = "Fomitopsis pinicola",
            category = Category.NADRZEWNE, shape = Shape.HUBA,
            edibility = Edibility.NIEJADALNY,
            capColor = 0xFF9A6A3E, stemColor = 0xFFD94A1E,
            months = m(1..12),
            trees = listOf(Host.SWIERK, Host.SOSNA, Host.BUK, Host.DREWNO),
            habitat = "Na martwych pniach - jedna z najpospolitszych hub w lasach iglastych.",
            cap = "Twarda huba z żywiczną, czerwonopomarańczową strefą przy brzegu.",
            hymenium = "Kremowe pory; w wilgoci wydzielają kropelki.",
            stem = "Brak.",
            flesh = "Zdrewniały; kwaskowy zapach."
        ),

        // ==================== USZAKI ====================
        Species(
            key = "uszak",
            namePl = "Uszak bzowy", nameFamily = "Uszak", latinName = "Auricularia auricula-judae",
            category = Category.NADRZEWNE, shape = Shape.USZAK,
            edibility = Edibility.JADALNY,
            capColor = 0xFF6E3F2E, stemColor = 0xFF8A5646,
            months = m(1..12),
            trees = listOf(Host.BEZ, Host.DREWNO),
            habitat = "Na gałęziach czarnego bzu, najobficiej w chłodne, wilgotne miesiące.",
            cap = "Galaretowaty, brązowy, uszkowaty i elastyczny.",
            hymenium = "Gładki lub żyłkowany, szarawy.",
            stem = "Brak.",
            flesh = "Galaretowaty, po wysuszeniu twardy.",
            sciNames = listOf("ucho Judasza", "mun"),
            sCaution = "Blisko spokrewniony z grzybem mun z kuchni azjatyckiej; dobrze się suszy."
        ),

        // ==================== WORKOWCE ====================
        Species(
            key = "smardz",
            namePl = "Smardz jadalny", nameFamily = "Smardz", latinName = "Morchella esculenta",
            category = Category.WORKOWCE, shape = Shape.SMARDZ,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFFC9A46A, stemColor = 0xFFEFE6D2,
            months = m(4..5),
            trees = listOf(Host.JESION, Host.OSIKA),
            habitat = "Wiosną: łęgi, zarośla jesionowe i wiązowe, parki, sady, pogorzeliska.",
            cap = "Jajowaty, jasnożółtobrązowy, pokryty nieregularnymi komorami jak plaster miodu; przyrośnięty do trzonu całym brzegiem.",
            hymenium = "Brak blaszek i rurek - zarodniki powstają w komorach kapelusza.",
            stem = "Białawy, ziarnisty. Cały owocnik w środku jest jedną pustą komorą.",
            flesh = "Cienki, woskowaty.",
            lookalikes = listOf(
                l("piestrzenica", "Piestrzenica ma kapelusz pofałdowany jak mózg (bez komór), a w przekroju wiele przegród.")
            ),
            sCaution = "Surowy jest trujący - wyłącznie po obróbce termicznej. Zawsze przetnij owocnik wzdłuż: smardz jest pusty w środku."
        ),
        Species(
            key = "smardz_stozkowaty",
            namePl = "Smardz stożkowaty", nameFamily = "Stożkowaty", latinName = "Morchella elata",
            category = Category.WORKOWCE, shape = Shape.SMARDZ,
            edibility = Edibility.WARUNKOWO,
            capColor = 0xFF6B5840, stemColor = 0xFFE8DEC8,
            months = m(3..5),
            trees = listOf(Host.SWIERK, Host.JODLA, Host.DREWNO),
            habitat = "Wiosną w lasach iglastych, na zrębach i pogorzeliskach, na zrębkach w ogrodach.",
            cap = "Stożkowaty, oliwkowo- do czarnobrązowego; komory ułożone w podłużne rzędy.",
            hymenium = "Brak blaszek - kapelusz połączony z trzonem.",
            stem = "Białawy, pusty.",
            flesh = "Cienki.",
            lookalikes = listOf(
                l("piestrzenica", "Piestrzenica ma mózgowato pofałdowany kapelusz i przegrody w środku.")
            ),
            sCaution = "Surowy jest trujący - wyłącznie po obróbce termicznej."
        ),
        Species(
            key = "piestrzenica",
            namePl = "Piestrzenica kasztanowata", nameFamily = "Piestrzenica", latinName = "Gyromitra esculenta",
            category = Category.WORKOWCE, shape = Shape.PIESTRZENICA,
            edibility = Edibility.SMIERTELNY,
            capColor = 0xFF7A3A22, stemColor = 0xFFEDE3D3,
            months = m(3..5),
            trees = listOf(Host.SOSNA),
            habitat = "Wiosną w piaszczystych borach sosnowych i na zrębach.",
            cap = "Kasztanowobrązowy, nieregularnie pofałdowany jak mózg.",
            hymenium = "Brak komór - powierzchnia zwojowata.",
            stem = "Białawy, krótki, gruby; w środku z wieloma przegrodami.",
            flesh = "Kruchy, woskowaty.",
            lookalikes = listOf(
                l("smardz", "Smardz ma regularne komory jak plaster miodu i jest pusty w środku."),
                l("smardz_stozkowaty", "Smardz stożkowaty ma komory w podłużnych rzędach i pusty trzon.")
            ),
            sWarning = "Zawiera gyromitrynę, która uszkadza wątrobę i układ nerwowy. Toksyny ulatniają się z oparami podczas gotowania - trują nawet kucharza. Nie zbieraj."
        ),

        // ==================== INNE ====================
        Species(
            key = "purchawica",
            namePl = "Purchawica olbrzymia", nameFamily = "Purchawica", latinName = "Calvatia gigantea",
            category = Category.INNE, shape = Shape.KULA,
            edibility = Edibility.JADALNY,
            capColor = 0xFFF2EFE6,
            months = m(6..9),
            trees = listOf(Host.LAKA),
            habitat = "Łąki, pastwiska, ogrody, nawożone miejsca.",
            cap = "Biała kula 20-50 cm, gładka, zamszowa.",
            hymenium = "Brak - wnętrze z czasem zamienia się w oliwkowobrązowy proszek zarodników.",
            stem = "Brak.",
            flesh = "Młoda: biała i jednolita jak ser na całym przekroju.",
            lookalikes = listOf(
                l("jadowity", "Muchomor w stadium „jaja” po przecięciu wzdłuż pokazuje zarys kapelusza, blaszek i trzonu.")
            ),
            sciNames = listOf("purchawa"),
            sCaution = "Jadalna tylko młoda, z całkowicie białym, jednolitym wnętrzem. Zawsze przetnij na pół."
        ),
        Species(
            key = "purchawka",
            namePl = "Purchawka chropowata", nameFamily = "Purchawka", latinName = "Lycoperdon perlatum",
            category = Category.INNE, shape = Shape.KULA,
            edibility = Edibility.JADALNY,
            capColor = 0xFFE6DCC6,
            spotted = true,
            months = m(7..10),
            trees = listOf(Host.SOSNA, Host.SWIERK, Host.BUK),
            habitat = "Lasy wszystkich typów, skraje, polany.",
            cap = "Biała do beżowej „gruszka” z kolczastymi brodawkami, które łatwo odpadają.",
            hymenium = "Na szczycie otwór, przez który uwalnia zarodniki.",
            stem = "Nibytrzon, zwężony ku dołowi.",
            flesh = "Młoda: biała i jednolita.",
            lookalikes = listOf(
                l("tegoskor", "Tęgoskór ma grubą, spękaną, żółtawą skórę i ciemne wnętrze."),
                l("sromotnikowy", "Muchomory w stadium „jaja” po przecięciu mają zarys grzyba - przecinaj każdy owocnik wzdłuż.")
            ),
            sCaution = "Jadalna tylko młoda, z białym wnętrzem. Zawsze przetnij na pół."
        ),
        Species(
            key = "tegoskor",
            namePl = "Tęgoskór pospolity", nameFamily = "Tęgoskór", latinName = "Scleroderma citrinum",
            category = Category.INNE, shape = Shape.KULA,
            edibility = Edibility.TRUJACY,
            capColor = 0xFFC9A95A,
            spotted = true,
            months = m(7..10),
            trees = listOf(Host.SOSNA, Host.BRZOZA, Host.DAB),
            habitat = "Kwaśne, piaszczyste gleby w lasach i na wrzosowiskach.",
            cap = "Żółtawa, twarda bulwa z grubą skórą spękaną w łuski.",
            hymenium = "Brak.",
            stem = "Brak lub krótka nasada.",
            flesh = "Wnętrze szybko ciemnieje: fioletowoczarne z białymi żyłkami.",
            lookalikes = listOf(
                l("purchawka", "Purchawki mają cienką, miękką skórkę i białe wnętrze.")
            ),
            sWarning = "Wywołuje zatrucie żołądkowo-jelitowe."
        ),
        Species(
            key = "gwiazdosz",
            namePl = "Gwiazdosz frędzelkowany", nameFamily = "Gwiazdosz", latinName = "Geastrum fimbriatum",
            category = Category.INNE, shape = Shape.GWIAZDA,
            edibility = Edibility.NIEJADALNY,
            capColor = 0xFFC9B394,
            months = m(8..11),
            trees = listOf(Host.SWIERK, Host.SOSNA, Host.BUK),
            habitat = "Ściółka lasów iglastych i liściastych. Gwiazdosze należą w Polsce do grzybów chronionych.",
            cap = "Kulisty worek z zarodnikami osadzony na „gwieździe” z 5-9 rozchylonych ramion.",
            hymenium = "Na szczycie otwór z frędzelkowatym brzegiem.",
            stem = "Brak.",
            flesh = "Suchy.",
            sProtected = true
        ),
        Species(
            key = "sromotnik",
            namePl = "Sromotnik bezwstydny", nameFamily = "Sromotnik", latinName = "Phallus impudicus",
            category = Category.INNE, shape = Shape.SROMOTNIK,
            edibility = Edibility.NIEJADALNY,
            capColor = 0xFF4E5334, stemColor = 0xFFF5F2EA,
            months = m(6..10),
            trees = listOf(Host.BUK, Host.SOSNA, Host.LAKA),
            habitat = "Lasy, parki i ogrody.",
            cap = "Stożkowata główka pokryta oliwkowym, cuchnącym śluzem z zarodnikami.",
            hymenium = "Pod śluzem biaława, siateczkowata.",
            stem = "Biały, gąbczasty; wyrasta z białego „jaja” w ściółce.",
            flesh = "Zapach padliny wyczuwalny z daleka.",
            sCaution = "Młode „jaja” bywają mylone z purchawkami - po przekrojeniu mają galaretowatą warstwę."
        ),
        Species(
            key = "inny",
            namePl = "Inny grzyb", nameFamily = "Inny", latinName = "-",
            category = Category.INNE, shape = Shape.BLASZKOWY,
            edibility = Edibility.NIEJADALNY,
            capColor = 0xFF8E8E8E,
            months = m(1..12),
            habitat = "", cap = "", hymenium = "", stem = "", flesh = "",
            isPlaceholder = true
        )
    )
}
