<?xml version="1.0" encoding="UTF-8"?>
<!-- signs a file as PKCS#7 (key and certificate from a PKCS#12 file) and verifies the result: prints "true;true" -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:sv="xalan://be.obvovik.dommapper.engine.liaison.DefaultSignVerifyPlugin" extension-element-prefixes="sv">
  <xsl:output method="text"/>
  <xsl:param name="in"/><xsl:param name="signed"/><xsl:param name="out"/><xsl:param name="p12"/><xsl:param name="pass"/><xsl:param name="base64" select="'true'"/>
  <xsl:template match="/">
    <sv:sign infile="$in" outfile="$signed" p12file="$p12" pass="$pass" method="IMPLICIT" base64="$base64"/>
    <xsl:text>;</xsl:text>
    <sv:verify infile="$signed" outfile="$out" method="IMPLICIT" base64="$base64" checkchain="false"/>
  </xsl:template>
</xsl:stylesheet>
