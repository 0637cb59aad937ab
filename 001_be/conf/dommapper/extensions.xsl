<?xml version="1.0" encoding="UTF-8"?>
<!-- some XSLEnvironment extensions on the sample order: padding, variables, and a text file written next to the output (parameter "log") -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:env="xalan://be.obvovik.dommapper.engine.liaison.XSLEnvironment" extension-element-prefixes="env">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:param name="log" select="'order.log'"/>
  <xsl:template match="/order">
    <env:store name="buyer" value="{buyer/@gln}"/>
    <xsl:for-each select="line">
      <env:padleft data="{qty}" padchar="0" length="6"/>
      <xsl:text>;</xsl:text>
      <env:getvar name="buyer"/>
      <xsl:text>&#10;</xsl:text>
      <env:appendtext file="$log" msg="{concat('line ', @no, ': ', article)}"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
