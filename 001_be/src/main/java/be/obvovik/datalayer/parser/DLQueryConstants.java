/*
 * Token kind numbers for the query grammar, with tokenImage giving a printable form for each kind,
 * indexed by that number. The parser and lexer in this package use these kinds. Their error
 * messages can read tokenImage[kind] to show what was found or expected. Kinds 1 to 4 are
 * whitespace and kinds 54 to 78 are punctuation and operators; neither group has a named constant,
 * so those kinds exist only as positions in tokenImage.
 */
package be.obvovik.datalayer.parser;

public interface DLQueryConstants
{

    /**
     * EOF is kind 0, which is why tokenImage starts with "<EOF>".
     */
    int EOF = 0;
    /**
     * Keywords start at 5 because kinds 1 to 4 are taken by the space, tab, carriage return and
     * line feed entries of tokenImage.
     */
    int K_ALL = 5;
    int K_AND = 6;
    int K_ANY = 7;
    int K_ASC = 8;
    int K_BY = 9;
    int K_DESC = 10;
    int K_DISTINCT = 11;
    int K_EXISTS = 12;
    int K_FROM = 13;
    int K_GOTO = 14;
    int K_HAVING = 15;
    int K_IN = 16;
    int K_BETWEEN = 17;
    int K_INDEX = 18;
    int K_INTERSECT = 19;
    int K_INTO = 20;
    int K_OF = 21;
    int K_IS = 22;
    int K_LIKE = 23;
    int K_LOCK = 24;
    int K_NOT = 25;
    int K_NOWAIT = 26;
    int K_NULL = 27;
    int K_OR = 28;
    int K_ORDER = 29;
    int K_REF = 30;
    int K_ROW = 31;
    int K_TABLE = 32;
    int K_UNION = 33;
    int K_WHERE = 34;
    int K_SELECT = 35;
    int K_SHARE = 36;
    int K_EXCLUSIVE = 37;
    int K_FOR = 38;
    int K_UPDATE = 39;
    int K_TRUE = 40;
    int K_FALSE = 41;
    /**
     * From here on the kinds are pattern tokens, not fixed words, so their tokenImage entries are
     * in angle brackets rather than quotes.
     */
    int S_NUMBER = 42;
    int FLOAT = 43;
    int INTEGER = 44;
    int DIGIT = 45;
    int LINE_COMMENT = 46;
    int MULTI_LINE_COMMENT = 47;
    int S_IDENTIFIER = 48;
    int LETTER = 49;
    int SPECIAL_CHARS = 50;
    int S_BIND = 51;
    int S_CHAR_LITERAL = 52;
    int S_QUOTED_IDENTIFIER = 53;
    /**
     * DEFAULT has the same value as EOF but is not a token kind, so it must not be used as an
     * index into tokenImage.
     */
    int DEFAULT = 0;
    /**
     * Keep this array in step with the constants above: tokenImage[K_SELECT] is tokenImage[35],
     * the quoted text "SELECT". The last entry, "<=", is at index 78, which gives 79 entries.
     */
    String tokenImage[] = {
        "<EOF>",
        "\" \"",
        "\"\\t\"",
        "\"\\r\"",
        "\"\\n\"",
        "\"ALL\"",
        "\"AND\"",
        "\"ANY\"",
        "\"ASC\"",
        "\"BY\"",
        "\"DESC\"",
        "\"DISTINCT\"",
        "\"EXISTS\"",
        "\"FROM\"",
        "\"GOTO\"",
        "\"HAVING\"",
        "\"IN\"",
        "\"BETWEEN\"",
        "\"INDEX\"",
        "\"INTERSECT\"",
        "\"INTO\"",
        "\"OF\"",
        "\"IS\"",
        "\"LIKE\"",
        "\"LOCK\"",
        "\"NOT\"",
        "\"NOWAIT\"",
        "\"NULL\"",
        "\"OR\"",
        "\"ORDER\"",
        "\"REF\"",
        "\"ROW\"",
        "\"TABLE\"",
        "\"UNION\"",
        "\"WHERE\"",
        "\"SELECT\"",
        "\"SHARE\"",
        "\"EXCLUSIVE\"",
        "\"FOR\"",
        "\"UPDATE\"",
        "\"TRUE\"",
        "\"FALSE\"",
        "<S_NUMBER>",
        "<FLOAT>",
        "<INTEGER>",
        "<DIGIT>",
        "<LINE_COMMENT>",
        "<MULTI_LINE_COMMENT>",
        "<S_IDENTIFIER>",
        "<LETTER>",
        "<SPECIAL_CHARS>",
        "<S_BIND>",
        "<S_CHAR_LITERAL>",
        "<S_QUOTED_IDENTIFIER>",
        "\";\"",
        "\"=\"",
        "\",\"",
        "\"(\"",
        "\")\"",
        "\"+\"",
        "\"-\"",
        "\"||\"",
        "\"*\"",
        "\"/\"",
        "\"**\"",
        "\"%FOUND\"",
        "\"%NOTFOUND\"",
        "\"%ISOPEN\"",
        "\"%ROWCOUNT\"",
        "\".\"",
        "\"[\"",
        "\"].\"",
        "\"!=\"",
        "\"#\"",
        "\"<>\"",
        "\">\"",
        "\">=\"",
        "\"<\"",
        "\"<=\""
    };
}
