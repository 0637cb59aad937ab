<?xml version="1.0" encoding="UTF-8"?>
<!-- DataServerPlugin: connects to the DataServer at $url (user $user, password $pwd), adds two audit records to
     [dataset2] and counts the ones of sender XMLCO: prints ";;OK:2" -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ds="xalan://be.obvovik.dommapper.engine.liaison.DataServerPlugin" extension-element-prefixes="ds">
  <xsl:output method="text"/>
  <xsl:param name="url"/><xsl:param name="user"/><xsl:param name="pwd"/>
  <xsl:template match="/">
    <ds:connect dburl="$url" username="$user" password="$pwd" datasetname="dataset2"/>
    <ds:doadd objtype="audit" auditno="20001" sender="XMLCO" receiver="RECEIVER"/>
    <xsl:text>;</xsl:text>
    <ds:doadd objtype="audit" auditno="20002" sender="XMLCO" receiver="RECEIVER"/>
    <xsl:text>;</xsl:text>
    <ds:queryobjects classname="AuditRecord" usedataset="true"
        query="select [dataset2].AuditRecord from [dataset2].AuditRecord where [dataset2].AuditRecord.sender='XMLCO'"/>
  </xsl:template>
</xsl:stylesheet>
