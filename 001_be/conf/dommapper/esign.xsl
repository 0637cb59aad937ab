<?xml version="1.0" encoding="UTF-8"?>
<!-- signs a PDF and gets a XAdES signature of a file through the e-signing service at $url (key $key): prints "true;true" -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:es="xalan://be.obvovik.dommapper.engine.liaison.DefaultESigningSignVerifyPlugin" extension-element-prefixes="es">
  <xsl:output method="text"/>
  <xsl:param name="url"/><xsl:param name="key"/><xsl:param name="pdf"/><xsl:param name="signedpdf"/><xsl:param name="file"/><xsl:param name="xades"/>
  <xsl:template match="/">
    <es:signPDF infile="$pdf" outfile="$signedpdf" esignurl="$url" keyname="$key"/>
    <xsl:text>;</xsl:text>
    <es:getXADES infile="$file" outfile="$xades" esignurl="$url" keyname="$key" filenamereference="file:order.xml"/>
  </xsl:template>
</xsl:stylesheet>
