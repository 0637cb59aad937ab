<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script: fetches the files matching $ftpmask over FTP (the FTP connector persists them
     in the settings' persist folder, $indir), deletes them on the FTP server and PUTs each one over HTTP under $httplocation (the web
     daemon's Tomcat, context /files, user httpuser / secret), named as persisted (cc.*.dat).
     Run from 001_be: CommsClient -action run -script conf/comms/ftp2http.xsl -cfg conf/comms/ftp2http.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:cc="be.obvovik.comms.client.ftp.XSLTPluginFTP"
    xmlns:http="be.obvovik.comms.client.http.XSLTPluginHttp"
    extension-element-prefixes="cc http">
  <xsl:param name="ftphost" select="'127.0.0.1'"/>
  <xsl:param name="ftpport" select="'2121'"/>
  <xsl:param name="ftpuser" select="'jcommerce'"/>
  <xsl:param name="ftppwd" select="'admin'"/>
  <xsl:param name="ftpmask" select="'*.edi'"/>
  <xsl:param name="indir" select="'conf/comms/ftp2http'"/>
  <xsl:param name="httphost" select="'127.0.0.1'"/>
  <xsl:param name="httpport" select="'8080'"/>
  <xsl:param name="httpuser" select="'httpuser'"/>
  <xsl:param name="httppwd" select="'secret'"/>
  <xsl:param name="httplocation" select="'/files'"/>
  <xsl:template match="/">
    <cc:connect host="$ftphost" port="$ftpport" user="$ftpuser" pwd="$ftppwd" dirlistingparser="UNIX"/>
    <cc:localmode type="PASSIVE"/>
    <cc:mode type="binary"/>
    <cc:get remotelocation="" remotemask="$ftpmask"/>
    <cc:delete remotelocation="" remotemask="$ftpmask"/>
    <cc:disconnect/>
    <http:connect host="$httphost" port="$httpport" url="{concat($httplocation,'/')}" user="$httpuser" pwd="$httppwd"/>
    <http:post location="$indir" mask="*.dat" remotelocation="$httplocation" remotemask="" putmethod="PUT"/>
    <http:disconnect/>
  </xsl:template>
</xsl:stylesheet>
