package pl.renlania.data.atlas

/**
 * Equality is by reference; two records with the same fields are not equal.
 */
class Species(
    /** Stabilny, ASCII identyfikator (np. `"borowik"`). */
    val id: String,
    val full: String,
    val short: String,
    val latin: String,
    val category: Category,
    val shape: Shape,
    val edibility: Edibility,
    val color: Long,
    val stemColor: Long = 0xFFEADCC0,
    val capDots: Boolean = false,
    val months: Set<Int>,
    val hosts: List<Host> = emptyList(),
    val habitat: String,
    val cap: String,
    val underside: String,
    val stem: String,
    val flesh: String,
    val lookalikes: List<Lookalike> = emptyList(),
    /** Nazwy ludowe / potoczne, uwzględniane w wyszukiwaniu. */
    val otherNames: List<String> = emptyList(),
    val protected: Boolean = false,
    val note: String? = null,
    val warning: String? = null,
    /**
     * Rekord ukryty w siatce atlasu ([atlas]), ale nadal rozwiązywany
     * przez [find] i [of].
     */
    val hidden: Boolean = false,
) {
    /**
     * Czy gatunek można zbierać: "Inny gatunek" zawsze, pozostałe gdy
     * jadalność na to pozwala i gatunek nie jest chroniony.
     */
    val collectible: Boolean get() = id == INNY_ID || (edibility.collectible && !protected)

    /** Czy [month] należy do miesięcy występowania (`months`). */
    fun inSeason(month: Int): Boolean = month in months

    /**
     * Sobowtory znane w atlasie, które same są niebezpieczne,
     * wraz z opisem podobieństwa z [Lookalike].
     */
    val dangerousLookalikes: List<Pair<Species, Lookalike>>
        get() = lookalikes.mapNotNull { lk ->
            val other = find(lk.id)?.takeIf { it.edibility.dangerous } ?: return@mapNotNull null
            // Lookalike ids missing from the atlas are skipped silently, as are non-dangerous
            // ones.
            other to lk
        }

    /**
     * Returns only the id, so logs and string templates show e.g. "borowik", not the full name.
     */
    override fun toString(): String = id

    /**
     * The lazy maps read AtlasData.species once, so later changes to that list are not seen by
     * atlas, find or the groups, while all always reads it fresh.
     */
    companion object {
        /** ID gatunku "Inny gatunek" — sentinel "nieoznaczony". */
        const val INNY_ID = "inny"

        /** Wszystkie gatunki, łącznie z ukrytymi (zob. [Species.hidden]). */
        val all: List<Species> get() = AtlasData.species

        /**
         * Rekordy widoczne w siatce atlasu — bez ukrytych (zob. [Species.hidden]).
         * [find] i [of] przeszukują całość ([all]).
         */
        val atlas: List<Species> by lazy { all.filter { !it.hidden } }

        /**
         * associateBy keeps the last species for a duplicated id, so an earlier record with the
         * same id is unreachable through find and of.
         */
        private val byId: Map<String, Species> by lazy { all.associateBy { it.id } }

        /**
         * Throws on first access if the data has no record with INNY_ID, and then `of` throws for
         * any unknown id too.
         */
        val INNY: Species by lazy { byId.getValue(INNY_ID) }

        /** Domyślna lista ulubionych gatunków. */
        val DEFAULT_FAVORITES: List<Species> by lazy {
            // `of` turns a missing id into INNY instead of dropping it, so this list always has
            // five entries.
            listOf("borowik", "podgrzybek", "kurka", "maslak", "kozlarz_babka")
                .map(::of)
        }

        /** Id grupy prognozy → id gatunku-reprezentanta tej grupy. */
        private val FORECAST_GROUP_SPECIES: Map<String, String> = mapOf(
            "borowik" to "borowik",
            "podgrzybek" to "podgrzybek",
            "kurka" to "kurka",
            "maslak" to "maslak",
            "kozlarz" to "kozlarz_babka",
        )

        /** Id grupy prognozy → id gatunków pokrewnych reprezentantowi. */
        private val FORECAST_GROUP_RELATED: Map<String, List<String>> = mapOf(
            "borowik" to listOf("borowik_sosnowy", "borowik_usiatkowany"),
            "podgrzybek" to listOf("zajaczek", "podgrzybek_zlotawy"),
            "kurka" to listOf("pieprznik_trabkowy"),
            "maslak" to listOf("maslak_ziarnisty", "maslak_zolty", "maslak_pstry", "sitarz"),
            "kozlarz" to listOf("kozlarz_czerwony", "kozlarz_grabowy", "kozlarz_pomaranczowozolty"),
        )

        /**
         * Grupy prognozy, które mają reprezentanta w atlasie i co najmniej
         * dwa jadalne, niechronione gatunki.
         */
        val GROUPS: List<SpeciesGroup> by lazy {
            listOf(
                Triple("borowik", "Borowiki", "borowika"),
                Triple("podgrzybek", "Podgrzybki", "podgrzybka"),
                Triple("kurka", "Kurki", "kurkę"),
                Triple("maslak", "Maślaki", "maślaka"),
                Triple("kozlarz", "Koźlarze", "koźlarza"),
            ).mapNotNull { (gid, label, accusative) ->
                val rep = find(FORECAST_GROUP_SPECIES[gid] ?: return@mapNotNull null)
                    ?: return@mapNotNull null

                // The representative is first in members and goes through the same edible,
                // non-protected filter, so it can be left out of its own group while still being
                // `representative`.
                val members = (listOf(rep) + FORECAST_GROUP_RELATED[gid].orEmpty()
                    .mapNotNull(::find))
                    .filter { it.edibility == Edibility.JADALNY && !it.protected }

                // A group with fewer than two qualifying members is dropped, so groupById and
                // groupOf return null for it even when forForecastGroup still finds its
                // representative.
                if (members.size < 2) null else SpeciesGroup(
                    id = gid,
                    label = label,
                    accusative = accusative,
                    representative = rep,
                    members = members,
                )
            }
        }

        /** Odwrotny indeks: id konkretnego grzyba → grupa do ktorej nalezy. */
        private val GROUP_BY_SPECIES: Map<String, SpeciesGroup> by lazy {
            // toMap keeps the last pair for a duplicated id, so a species listed in two groups
            // maps to the group that comes later in GROUPS.
            GROUPS.flatMap { g -> g.members.map { it.id to g } }.toMap()
        }

        /** Id gatunków objętych którąkolwiek grupą prognozy (reprezentanci i pokrewne). */
        val coveredByForecast: Set<String> by lazy {
            (FORECAST_GROUP_SPECIES.values + FORECAST_GROUP_RELATED.values.flatten()).toSet()
        }

        fun find(id: String): Species? = byId[id]

        fun groupOf(speciesId: String): SpeciesGroup? = GROUP_BY_SPECIES[speciesId]

        fun groupById(groupId: String): SpeciesGroup? = GROUPS.find { it.id == groupId }

        /** Reprezentant danej grupy prognozy, jeśli jest w atlasie. */
        fun forForecastGroup(groupId: String): Species? = FORECAST_GROUP_SPECIES[groupId]?.let(::find)

        /** Gatunki pokrewne danej grupy prognozy obecne w atlasie. */
        fun relatedToForecastGroup(groupId: String): List<Species> =
            FORECAST_GROUP_RELATED[groupId].orEmpty().mapNotNull(::find)

        /** Gatunek o danym id albo [INNY], gdy takiego nie ma. */
        fun of(id: String): Species = byId[id] ?: INNY

        /** Wyszukiwanie po nazwach bez polskich znaków diakrytycznych. */
        fun search(query: String): List<Species> {
            // Both query and names are folded the same way, so "zolw" matches "żółw"; uppercase
            // letters like 'Ż' are handled because lowercase runs before the mapping.
            val q = query.trim().lowercase()
                .map { ch ->
                    when (ch) {
                        'ą' -> 'a'; 'ć' -> 'c'; 'ę' -> 'e'; 'ł' -> 'l'; 'ń' -> 'n'
                        'ó' -> 'o'; 'ś' -> 's'; 'ż', 'ź' -> 'z'
                        else -> ch
                    }
                }
                .joinToString("")
            // A query that is blank after trimming returns the whole visible atlas, never an empty
            // list; hidden species are never returned by search.
            if (q.isEmpty()) return atlas
            return atlas.filter { sp ->
                (listOf(sp.full, sp.short, sp.latin) + sp.otherNames).any { value ->
                    value.lowercase().map { ch ->
                        when (ch) {
                            'ą' -> 'a'; 'ć' -> 'c'; 'ę' -> 'e'; 'ł' -> 'l'; 'ń' -> 'n'
                            'ó' -> 'o'; 'ś' -> 's'; 'ż', 'ź' -> 'z'
                            else -> ch
                        }
                    }.joinToString("").contains(q)
                }
            }
        }
    }
}
