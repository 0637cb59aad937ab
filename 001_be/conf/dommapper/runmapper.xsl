<?xml version="1.0" encoding="UTF-8"?>
<!-- runs a SAX mapper from a stylesheet: the parameter names the output file; the result lists the mapper's message ("" when it ran well) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:sax="xalan://be.obvovik.saxmapper.SAXRunner" extension-element-prefixes="sax">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="out" select="'orders.edi'"/>
  <xsl:template match="/">
    <sax:loadmapper mapperclassname="be.obvovik.saxmapper.test.Mrt2EdiMapper" mappersettingsfilename="conf/saxmapper/mrt2edi.xml"/>
    <result><xsl:value-of select="sax:runmapperquiet('conf/saxmapper/orders.mrt', $out)"/></result>
  </xsl:template>
</xsl:stylesheet>
