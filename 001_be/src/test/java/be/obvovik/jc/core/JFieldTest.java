/*
 * Drives JField through conversions between EDI text, an internal typed value and fixed-length MRT
 * fields, checking both the strings produced and the error codes returned. ReadRoughDataString
 * parses a field's rough string into its internal value. WriteData formats another field's
 * internal value into this field's rough string, using this field's length, decimal places,
 * separator and conversion rules.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * JField as the EDI translation uses it: an EDI element is read into its internal value, written
 * into a fixed MRT field, and from there back into an EDI element.
 */
class JFieldTest {

    /**
     * An EDI decimal element: comma as separator, hyphen as minus, two decimal places, up to 15
     * characters.
     */
    private static JField ediDecimal() {
        JField f = new JField();
        f.setRoughDataNature(1);
        f.setRoughDataType(3);
        f.setFieldLength(15);
        f.setEdiDecimalSeperator(",");
        f.setEdiMinussign("-");
        f.setEdiDecimalPlaces(2);
        return f;
    }

    /**
     * A fixed MRT field of the given rough type and length, with all other settings left at their
     * defaults.
     */
    private static JField fixed(int type, int length) {
        JField f = new JField();
        f.setRoughDataNature(2);
        f.setRoughDataType(type);
        f.setFieldLength(length);
        return f;
    }

    @Test
    void ediNumberGoesToFixedMrtFieldAndBack() {
        JField edi = ediDecimal();
        edi.setRoughData("-1234,5");
        assertEquals(0, edi.ReadRoughDataString());
        assertEquals(-1234.5, edi.getInternalDouble());

        JField mrt = fixed(3, 10);
        mrt.setFieldDecimalPlaces(2);
        mrt.setFieldDecimalSeperator("");
        assertEquals(0, mrt.WriteData(edi));
        // With no separator the two decimal places are implied: -1234.5 times 100 is -123450,
        // zero-padded after the sign to ten characters.
        assertEquals("-000123450", mrt.getRoughData());

        JField reread = fixed(3, 10);
        reread.setFieldDecimalPlaces(2);
        reread.setFieldDecimalSeperator("");
        reread.setRoughData(mrt.getRoughData());
        assertEquals(0, reread.ReadRoughDataString());

        JField out = ediDecimal();
        out.trans_force_decimalzero = true;
        assertEquals(0, out.WriteData(reread));
        // Forcing decimal zeros pads the single fraction digit to the two EDI decimal places, so 5
        // becomes 50.
        assertEquals("-1234,50", out.getRoughData());
    }

    @Test
    void fractionInFieldWithoutDecimalsOrSeparatorIsRounded() {
        JField value = new JField();
        value.setInternalDataAndType(Double.valueOf(12.5));
        JField amount = fixed(3, 5);
        amount.setFieldDecimalSeperator("");
        assertEquals(0, amount.WriteData(value));
        // With no decimal places, 12.5 is rounded up to 13 and zero-filled to five characters.
        assertEquals("00013", amount.getRoughData());
    }

    @Test
    void ediTextIsCheckedAndReleased() {
        JField in = new JField();
        in.setRoughDataNature(1);
        in.setRoughDataType(1);
        in.setEdiAllowableCharacters("ABCDEFGHIJKLMNOPQRSTUVWXYZ+?");
        in.setRoughData("Abc");
        assertEquals(Errors.CMDEXITCODE_ERROR_EDIALLOWABLE_CHARS, in.ReadRoughDataString());
        in.getFieldConversionRules().set__continueoncheckedierror(true);
        in.setRoughData("Abc");
        assertEquals(Errors.CMDEXITCODE_ERROR_EDIALLOWABLE_CHARS, in.ReadRoughDataString());
        // Allowing continuation does not change the returned code; it also sets
        // continued_on_error, so callers must check that flag.
        assertTrue(in.continued_on_error);

        JField out = new JField();
        out.setRoughDataNature(1);
        out.setRoughDataType(1);
        out.setEdiReleaseChar("?");
        out.setEdiCharsToRelease("+:'?");
        JField value = new JField();
        value.setInternalDataAndType("A+B? ");
        assertEquals(0, out.WriteData(value));
        // Each of +, :, ' and ? gets the release character in front of it, and the trailing space
        // is dropped.
        assertEquals("A?+B??", out.getRoughData());

        JField back = new JField();
        back.setRoughDataNature(1);
        back.setRoughDataType(1);
        back.setEdiReleaseChar("?");
        back.setRoughData(out.getRoughData());
        assertEquals(0, back.ReadRoughDataString());
        // Reading removes each release character and keeps the character it protects.
        assertEquals("A+B?", back.getInternalString());
    }

    @Test
    void conversionErrorsAreReported() {
        JField decimal = new JField();
        decimal.setInternalDataAndType(Double.valueOf(12.5));
        // A value with a fraction cannot be written into an integer field.
        assertEquals(Errors.CMDEXITCODE_ERROR_TOOMANYDECIMALS, fixed(2, 5).WriteData(decimal));

        JField text = new JField();
        text.setInternalDataAndType("42");
        JField number = fixed(2, 5);
        DbDefConversionRules rules = new DbDefConversionRules();
        rules.allow_string_to_long = false;
        number.setDbDefConversionRules(rules);
        // With string-to-long conversion switched off, even numeric text is refused.
        assertEquals(Errors.CMDEXITCODE_ERROR_CONVERSIONNOTALLOWED, number.WriteData(text));

        JField longtext = new JField();
        longtext.setInternalDataAndType("ABCDEFG");
        JField shortfield = fixed(1, 4);
        assertEquals(0, shortfield.WriteData(longtext));
        // By default, overlong text is cut to the field length without an error.
        assertEquals("ABCD", shortfield.getRoughData());
        shortfield.getFieldConversionRules().set__truncateoutput(false);
        shortfield.getFieldConversionRules().set__continueonfieldlengtherror(false);
        assertEquals(Errors.CMDEXITCODE_ERROR_STRINGTOOLONG, shortfield.WriteData(longtext));

        JField big = new JField();
        big.setInternalDataAndType(Long.valueOf(123456));
        // Six digits do not fit a five-character integer field, and the number is refused rather
        // than cut as the text was.
        assertEquals(Errors.CMDEXITCODE_ERROR_NUMBERTOOLONG, fixed(2, 5).WriteData(big));
    }
}
