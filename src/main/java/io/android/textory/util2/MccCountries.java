/*
 * Maps a mobile country code (MCC, ITU-T E.212) to a lowercase ISO 3166 two-letter country code. A
 * static block fills a list with entries and sorts it by MCC. getCountryCode then binary-searches
 * the list, and an MCC that is not in the table gives an empty string. Several MCCs map to the
 * same country code, but each MCC appears only once.
 */
package io.android.textory.util2;

import java.util.ArrayList;
import java.util.Collections;

public final class MccCountries {
    /**
     * 240 is only the starting capacity; the list grows if more entries are added.
     */
    static ArrayList<CountryEntry> countries = new ArrayList<CountryEntry>(240);

    static {
        // Europe comes first, in the 2xx MCC range. Entries are listed in ascending MCC order with
        // no MCC repeated, and the list is sorted again when the block ends. That sort keeps
        // binarySearch correct even if a new entry is added out of place.
        countries.add(new CountryEntry(202, "gr", 2));
        // Lookup uses only the first two arguments, the MCC and the country code that
        // getCountryCode returns.
        countries.add(new CountryEntry(204, "nl", 2, "nl")); // Netherlands (Kingdom of the)
        countries.add(new CountryEntry(206, "be", 2));
        countries.add(new CountryEntry(208, "fr", 2, "fr")); // France
        countries.add(new CountryEntry(212, "mc", 2));
        countries.add(new CountryEntry(213, "ad", 2));
        countries.add(new CountryEntry(214, "es", 2, "es")); // Spain
        countries.add(new CountryEntry(216, "hu", 2));
        countries.add(new CountryEntry(218, "ba", 2));
        countries.add(new CountryEntry(219, "hr", 2));
        countries.add(new CountryEntry(220, "rs", 2));
        countries.add(new CountryEntry(222, "it", 2, "it")); // Italy
        // Two MCCs can share the fourth argument, as 222 and 225 do here.
        countries.add(new CountryEntry(225, "va", 2, "it")); // Vatican City State
        countries.add(new CountryEntry(226, "ro", 2));
        countries.add(new CountryEntry(228, "ch", 2, "de")); // Switzerland (Confederation of)
        countries.add(new CountryEntry(230, "cz", 2, "cs")); // Czech Republic
        countries.add(new CountryEntry(231, "sk", 2));
        countries.add(new CountryEntry(232, "at", 2, "de")); // Austria
        // Two MCCs map to "gb", so getCountryCode(234) and getCountryCode(235) both return "gb".
        countries.add(new CountryEntry(234, "gb", 2, "en")); // United Kingdom of Great Britain and Northern Ireland
        countries.add(new CountryEntry(235, "gb", 2, "en")); // United Kingdom of Great Britain and Northern Ireland
        countries.add(new CountryEntry(238, "dk", 2));
        countries.add(new CountryEntry(240, "se", 2, "sv")); // Sweden
        countries.add(new CountryEntry(242, "no", 2));
        countries.add(new CountryEntry(244, "fi", 2));
        countries.add(new CountryEntry(246, "lt", 2));
        countries.add(new CountryEntry(247, "lv", 2));
        countries.add(new CountryEntry(248, "ee", 2));
        // A country code appears once here even when one country could have more MCCs; only MCCs
        // listed in this table are found.
        countries.add(new CountryEntry(250, "ru", 2));
        countries.add(new CountryEntry(255, "ua", 2));
        countries.add(new CountryEntry(257, "by", 2));
        countries.add(new CountryEntry(259, "md", 2));
        countries.add(new CountryEntry(260, "pl", 2));
        countries.add(new CountryEntry(262, "de", 2, "de")); // Germany (Federal Republic of)
        countries.add(new CountryEntry(266, "gi", 2));
        countries.add(new CountryEntry(268, "pt", 2));
        countries.add(new CountryEntry(270, "lu", 2));
        countries.add(new CountryEntry(272, "ie", 2, "en")); // Ireland
        countries.add(new CountryEntry(274, "is", 2));
        countries.add(new CountryEntry(276, "al", 2));
        countries.add(new CountryEntry(278, "mt", 2));
        countries.add(new CountryEntry(280, "cy", 2));
        countries.add(new CountryEntry(282, "ge", 2));
        countries.add(new CountryEntry(283, "am", 2));
        countries.add(new CountryEntry(284, "bg", 2));
        countries.add(new CountryEntry(286, "tr", 2));
        countries.add(new CountryEntry(288, "fo", 2));
        // 289 also maps to "ge", like 282, so both codes give the same answer.
        countries.add(new CountryEntry(289, "ge", 2));
        countries.add(new CountryEntry(290, "gl", 2));
        countries.add(new CountryEntry(292, "sm", 2));
        countries.add(new CountryEntry(293, "si", 2));
        countries.add(new CountryEntry(294, "mk", 2));
        countries.add(new CountryEntry(295, "li", 2));
        countries.add(new CountryEntry(297, "me", 2));
        // North America and the Caribbean follow, in the 3xx range.
        countries.add(new CountryEntry(302, "ca", 3, "en")); // Canada
        countries.add(new CountryEntry(308, "pm", 2));
        // MCCs 310 through 316 all map to "us". For example, getCountryCode(313) returns "us".
        countries.add(new CountryEntry(310, "us", 3, "en")); // United States of America
        countries.add(new CountryEntry(311, "us", 3, "en")); // United States of America
        countries.add(new CountryEntry(312, "us", 3, "en")); // United States of America
        countries.add(new CountryEntry(313, "us", 3, "en")); // United States of America
        countries.add(new CountryEntry(314, "us", 3, "en")); // United States of America
        countries.add(new CountryEntry(315, "us", 3, "en")); // United States of America
        countries.add(new CountryEntry(316, "us", 3, "en")); // United States of America
        // From here to 376, each Caribbean MCC maps to its own code, with no code repeated in this
        // run.
        countries.add(new CountryEntry(330, "pr", 2));
        countries.add(new CountryEntry(332, "vi", 2));
        countries.add(new CountryEntry(334, "mx", 3));
        countries.add(new CountryEntry(338, "jm", 3));
        countries.add(new CountryEntry(340, "gp", 2));
        countries.add(new CountryEntry(342, "bb", 3));
        countries.add(new CountryEntry(344, "ag", 3));
        countries.add(new CountryEntry(346, "ky", 3));
        countries.add(new CountryEntry(348, "vg", 3));
        countries.add(new CountryEntry(350, "bm", 2));
        countries.add(new CountryEntry(352, "gd", 2));
        countries.add(new CountryEntry(354, "ms", 2));
        countries.add(new CountryEntry(356, "kn", 2));
        countries.add(new CountryEntry(358, "lc", 2));
        countries.add(new CountryEntry(360, "vc", 2));
        countries.add(new CountryEntry(362, "cw", 2));
        countries.add(new CountryEntry(363, "aw", 2));
        countries.add(new CountryEntry(364, "bs", 2));
        countries.add(new CountryEntry(365, "ai", 3));
        countries.add(new CountryEntry(366, "dm", 2));
        countries.add(new CountryEntry(368, "cu", 2));
        countries.add(new CountryEntry(370, "do", 2));
        countries.add(new CountryEntry(372, "ht", 2));
        countries.add(new CountryEntry(374, "tt", 2));
        countries.add(new CountryEntry(376, "tc", 2));
        // Asia and the Middle East, in the 4xx range, start here.
        countries.add(new CountryEntry(400, "az", 2));
        countries.add(new CountryEntry(401, "kz", 2));
        countries.add(new CountryEntry(402, "bt", 2));
        // 404 and 405 both map to "in".
        countries.add(new CountryEntry(404, "in", 2)); // India (Republic of)
        countries.add(new CountryEntry(405, "in", 2)); // India (Republic of)
        countries.add(new CountryEntry(410, "pk", 2));
        countries.add(new CountryEntry(412, "af", 2));
        countries.add(new CountryEntry(413, "lk", 2));
        countries.add(new CountryEntry(414, "mm", 2));
        countries.add(new CountryEntry(415, "lb", 2));
        countries.add(new CountryEntry(416, "jo", 2));
        countries.add(new CountryEntry(417, "sy", 2));
        countries.add(new CountryEntry(418, "iq", 2));
        countries.add(new CountryEntry(419, "kw", 2));
        countries.add(new CountryEntry(420, "sa", 2));
        countries.add(new CountryEntry(421, "ye", 2));
        countries.add(new CountryEntry(422, "om", 2));
        countries.add(new CountryEntry(423, "ps", 2));
        // "ae" appears three times, for 424, 430 and 431.
        countries.add(new CountryEntry(424, "ae", 2));
        countries.add(new CountryEntry(425, "il", 2));
        countries.add(new CountryEntry(426, "bh", 2));
        countries.add(new CountryEntry(427, "qa", 2));
        countries.add(new CountryEntry(428, "mn", 2));
        countries.add(new CountryEntry(429, "np", 2));
        countries.add(new CountryEntry(430, "ae", 2));
        countries.add(new CountryEntry(431, "ae", 2));
        countries.add(new CountryEntry(432, "ir", 2));
        countries.add(new CountryEntry(434, "uz", 2));
        countries.add(new CountryEntry(436, "tj", 2));
        countries.add(new CountryEntry(437, "kg", 2));
        countries.add(new CountryEntry(438, "tm", 2));
        // 440 and 441 both return "jp".
        countries.add(new CountryEntry(440, "jp", 2, "ja")); // Japan
        countries.add(new CountryEntry(441, "jp", 2, "ja")); // Japan
        // 450 is the only MCC in this table that returns "kr".
        countries.add(new CountryEntry(450, "kr", 2, "ko")); // Korea (Republic of)
        countries.add(new CountryEntry(452, "vn", 2));
        countries.add(new CountryEntry(454, "hk", 2));
        countries.add(new CountryEntry(455, "mo", 2));
        countries.add(new CountryEntry(456, "kh", 2));
        countries.add(new CountryEntry(457, "la", 2));
        // 460 and 461 both return "cn".
        countries.add(new CountryEntry(460, "cn", 2, "zh")); // China (People's Republic of)
        countries.add(new CountryEntry(461, "cn", 2, "zh")); // China (People's Republic of)
        countries.add(new CountryEntry(466, "tw", 2));
        countries.add(new CountryEntry(467, "kp", 2));
        countries.add(new CountryEntry(470, "bd", 2));
        countries.add(new CountryEntry(472, "mv", 2));
        // Southeast Asia and Oceania, in the 5xx range, start here.
        countries.add(new CountryEntry(502, "my", 2));
        countries.add(new CountryEntry(505, "au", 2, "en")); // Australia
        countries.add(new CountryEntry(510, "id", 2));
        countries.add(new CountryEntry(514, "tl", 2));
        countries.add(new CountryEntry(515, "ph", 2));
        countries.add(new CountryEntry(520, "th", 2));
        countries.add(new CountryEntry(525, "sg", 2, "en")); // Singapore (Republic of)
        countries.add(new CountryEntry(528, "bn", 2));
        // Unlike the entries near it, this one has no trailing country-name comment; only its MCC
        // and code matter for lookup.
        countries.add(new CountryEntry(530, "nz", 2, "en"));
        countries.add(new CountryEntry(534, "mp", 2));
        countries.add(new CountryEntry(535, "gu", 2));
        countries.add(new CountryEntry(536, "nr", 2));
        countries.add(new CountryEntry(537, "pg", 2));
        countries.add(new CountryEntry(539, "to", 2));
        countries.add(new CountryEntry(540, "sb", 2));
        countries.add(new CountryEntry(541, "vu", 2));
        countries.add(new CountryEntry(542, "fj", 2));
        countries.add(new CountryEntry(543, "wf", 2));
        countries.add(new CountryEntry(544, "as", 2));
        countries.add(new CountryEntry(545, "ki", 2));
        countries.add(new CountryEntry(546, "nc", 2));
        countries.add(new CountryEntry(547, "pf", 2));
        countries.add(new CountryEntry(548, "ck", 2));
        countries.add(new CountryEntry(549, "ws", 2));
        countries.add(new CountryEntry(550, "fm", 2));
        countries.add(new CountryEntry(551, "mh", 2));
        countries.add(new CountryEntry(552, "pw", 2));
        // Africa, in the 6xx range, starts here. The range skips 644 and 656, so those MCCs return
        // an empty string.
        countries.add(new CountryEntry(602, "eg", 2));
        countries.add(new CountryEntry(603, "dz", 2));
        countries.add(new CountryEntry(604, "ma", 2));
        countries.add(new CountryEntry(605, "tn", 2));
        countries.add(new CountryEntry(606, "ly", 2));
        countries.add(new CountryEntry(607, "gm", 2));
        countries.add(new CountryEntry(608, "sn", 2));
        countries.add(new CountryEntry(609, "mr", 2));
        countries.add(new CountryEntry(610, "ml", 2));
        countries.add(new CountryEntry(611, "gn", 2));
        countries.add(new CountryEntry(612, "ci", 2));
        countries.add(new CountryEntry(613, "bf", 2));
        countries.add(new CountryEntry(614, "ne", 2));
        countries.add(new CountryEntry(615, "tg", 2));
        countries.add(new CountryEntry(616, "bj", 2));
        countries.add(new CountryEntry(617, "mu", 2));
        countries.add(new CountryEntry(618, "lr", 2));
        countries.add(new CountryEntry(619, "sl", 2));
        countries.add(new CountryEntry(620, "gh", 2));
        countries.add(new CountryEntry(621, "ng", 2));
        countries.add(new CountryEntry(622, "td", 2));
        countries.add(new CountryEntry(623, "cf", 2));
        countries.add(new CountryEntry(624, "cm", 2));
        countries.add(new CountryEntry(625, "cv", 2));
        countries.add(new CountryEntry(626, "st", 2));
        countries.add(new CountryEntry(627, "gq", 2));
        countries.add(new CountryEntry(628, "ga", 2));
        countries.add(new CountryEntry(629, "cg", 2));
        countries.add(new CountryEntry(630, "cd", 2));
        countries.add(new CountryEntry(631, "ao", 2));
        countries.add(new CountryEntry(632, "gw", 2));
        countries.add(new CountryEntry(633, "sc", 2));
        countries.add(new CountryEntry(634, "sd", 2));
        countries.add(new CountryEntry(635, "rw", 2));
        countries.add(new CountryEntry(636, "et", 2));
        countries.add(new CountryEntry(637, "so", 2));
        countries.add(new CountryEntry(638, "dj", 2));
        countries.add(new CountryEntry(639, "ke", 2));
        countries.add(new CountryEntry(640, "tz", 2));
        countries.add(new CountryEntry(641, "ug", 2));
        countries.add(new CountryEntry(642, "bi", 2));
        countries.add(new CountryEntry(643, "mz", 2));
        countries.add(new CountryEntry(645, "zm", 2));
        countries.add(new CountryEntry(646, "mg", 2));
        countries.add(new CountryEntry(647, "re", 2));
        countries.add(new CountryEntry(648, "zw", 2));
        countries.add(new CountryEntry(649, "na", 2));
        countries.add(new CountryEntry(650, "mw", 2));
        countries.add(new CountryEntry(651, "ls", 2));
        countries.add(new CountryEntry(652, "bw", 2));
        countries.add(new CountryEntry(653, "sz", 2));
        countries.add(new CountryEntry(654, "km", 2));
        // This is the only entry in the 6xx range with a fourth argument.
        countries.add(new CountryEntry(655, "za", 2, "en")); // South Africa (Republic of)
        countries.add(new CountryEntry(657, "er", 2));
        // Central and South America, in the 7xx range, start here.
        countries.add(new CountryEntry(702, "bz", 2));
        countries.add(new CountryEntry(704, "gt", 2));
        countries.add(new CountryEntry(706, "sv", 2));
        countries.add(new CountryEntry(708, "hn", 3));
        countries.add(new CountryEntry(710, "ni", 2));
        countries.add(new CountryEntry(712, "cr", 2));
        countries.add(new CountryEntry(714, "pa", 2));
        countries.add(new CountryEntry(716, "pe", 2));
        countries.add(new CountryEntry(722, "ar", 3));
        countries.add(new CountryEntry(724, "br", 2));
        countries.add(new CountryEntry(730, "cl", 2));
        countries.add(new CountryEntry(732, "co", 3));
        countries.add(new CountryEntry(734, "ve", 2));
        countries.add(new CountryEntry(736, "bo", 2));
        countries.add(new CountryEntry(738, "gy", 2));
        countries.add(new CountryEntry(740, "ec", 2));
        countries.add(new CountryEntry(742, "gf", 2));
        countries.add(new CountryEntry(744, "py", 2));
        countries.add(new CountryEntry(746, "sr", 2));
        countries.add(new CountryEntry(748, "uy", 2));
        // 750 is the highest MCC in the table; any larger MCC falls past the end of the list and
        // returns an empty string.
        countries.add(new CountryEntry(750, "fk", 2));

        // Sort by mcc
        Collections.sort(countries);
    }

    /**
     * For example, getCountryCode(208) finds the entry with MCC 208 and returns "fr".
     * getCountryCode(203) falls between 202 and 204, so binarySearch returns a negative insertion
     * point and the method returns an empty string.
     */
    public static String getCountryCode(int mcc) {
        if (countries != null && countries.size() > 0) {
            // A search key needs only the MCC, because compareTo looks at nothing else; the null
            // country code is never read.
            CountryEntry key = new CountryEntry(mcc, null, 2);
            // binarySearch works only because the static block sorted the list in the same MCC
            // order that compareTo defines.
            int index = Collections.binarySearch(countries, key);
            if (index >= 0)
                return countries.get(index).countryCode; //getting ISO-3166 country code
        }
        // An empty string, not null, marks an MCC that is not in the table, so callers can use the
        // result without a null check.
        return "";
    }

    /**
     * inner class for countries
     */
    static class CountryEntry implements Comparable<CountryEntry> {
        /**
         * Sort key and search key; the table's MCCs are all three-digit numbers.
         */
        int mcc;
        String countryCode;

        CountryEntry(int m, String c, int n) {
            this(m, c, n, null);
        }

        /**
         * Only the MCC and the country code are stored, so two entries with the same MCC compare
         * as equal.
         */
        CountryEntry(int m, String c, int n, String l) {
            mcc = m;
            countryCode = c;
        }

        /**
         * Orders entries by ascending MCC. For example, 204 compared with 202 gives 2, so 204
         * sorts after 202.
         */
        public int compareTo(CountryEntry o) {
            return mcc - (o).mcc;
        }
    }
}
