<?xml version="1.0" encoding="UTF-8"?>
<!-- turns an order into one text line per order line: order;buyer;line;article;quantity -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/order">
    <xsl:for-each select="line">
      <xsl:value-of select="concat(/order/@number, ';', /order/buyer/@gln, ';', @no, ';', article, ';', qty)"/>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
    <xsl:value-of select="concat('total;', sum(line/qty))"/>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>
