<?xml version="1.0" encoding="UTF-8"?>
<!-- XLSPlugin takes attribute values as they are, or a variable as "$name": writes the lines of the sample order into a spreadsheet (parameter "xls": the workbook file) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xls="xalan://be.obvovik.dommapper.engine.liaison.XLSPlugin" extension-element-prefixes="xls">
  <xsl:output method="text"/>
  <xsl:param name="xls" select="'order.xls'"/>
  <xsl:template match="/order">
    <xls:openxlsworkbook filename="$xls" create_when_notexists="true"/>
    <xls:recreatesheet sheet="order"/>
    <xls:writesheetcells string1="article" string2="quantity" rowno="0"/>
    <xsl:for-each select="line">
      <xsl:variable name="article" select="article"/>
      <xsl:variable name="qty" select="qty"/>
      <xsl:variable name="row" select="@no"/>
      <xls:writesheetcells string1="$article" number2="$qty" rowno="$row"/>
    </xsl:for-each>
    <xls:writeworkbook filename="$xls"/>
  </xsl:template>
</xsl:stylesheet>
