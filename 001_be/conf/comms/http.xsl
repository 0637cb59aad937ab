<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script, HTTP: PUTs the files matching $mask from $outdir under $location, lists
     $location/ (Tomcat 4 listing), GETs them back into the settings' persist folder, then DELETEs them.
     Run from 001_be: CommsClient -action run -script conf/comms/http.xsl -cfg conf/comms/http.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:http="be.obvovik.comms.client.http.XSLTPluginHttp" extension-element-prefixes="http">
  <xsl:param name="host" select="'127.0.0.1'"/>
  <xsl:param name="port" select="'8080'"/>
  <xsl:param name="user" select="'httpuser'"/>
  <xsl:param name="pwd" select="'secret'"/>
  <xsl:param name="outdir" select="'conf/comms/out'"/>
  <xsl:param name="mask" select="'*.edi'"/>
  <xsl:param name="location" select="'/files'"/>
  <xsl:template match="/">
    <http:connect host="$host" port="$port" url="/" user="$user" pwd="$pwd"
        dirlistingparser="be.obvovik.comms.client.http.TomcatV4DirectoryListingParser"/>
    <http:post location="$outdir" mask="$mask" remotelocation="$location" remotemask="" putmethod="PUT"/>
    <http:get location="{concat($location,'/')}" mask="$mask"/>
    <http:delete remotelocation="$location" remotemask="order.edi"/>
    <http:disconnect/>
  </xsl:template>
</xsl:stylesheet>
